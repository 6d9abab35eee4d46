// Stand-in for the indoor-location library's map server (NavigationSettings.serverAddress): map key info
// (getmapkeypointerinfo), map versions (getslnrversion / getsliversion answer the URL of the map file), the
// gzipped map file, geomessages (geomessenger/list) and the location and usage uploads. Listens on 127.0.0.1
// (ephemeral port). Serves the sample map stubs/data/navigation/map.json under each published version id and the
// geomessages of stubs/data/navigation/geomessages.json.
package stubs.navigation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class NavigationServer {
	private final HttpServer http;
	private final ObjectMapper mapper = new ObjectMapper();
	private final String map;
	private final String geomessages;
	/** map key -> its current map version id */
	private final Map<String, String> versions = new ConcurrentHashMap<>();
	/** map files handed out (file names), in order */
	public final List<String> downloads = Collections.synchronizedList(new ArrayList<>());
	/** uploads received: path and body, in order */
	public final List<String[]> uploads = Collections.synchronizedList(new ArrayList<>());

	public NavigationServer() throws IOException {
		map = Files.readString(Paths.get("stubs/data/navigation/map.json"));
		geomessages = Files.readString(Paths.get("stubs/data/navigation/geomessages.json"));
		publish(mapper.readTree(map).path("mapInfo").path("mapId").getTextValue(), "v1");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/getmapkeypointerinfo", this::pointerInfo);
		http.createContext("/getslnrversion", this::version);
		http.createContext("/getsliversion", this::version);
		http.createContext("/maps/", this::mapFile);
		http.createContext("/geomessenger/list", ex -> send(ex, 200, geomessages.getBytes(StandardCharsets.UTF_8)));
		http.createContext("/uploadusageinfo", this::usageInfo);
		http.createContext("/uploadlocation", this::locations);
		http.createContext("/endlocation", this::acknowledge);
		http.createContext("/api/device-session/1/beacons", this::acknowledge);
		http.start();
	}

	/** the value of NavigationSettings.serverAddress */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** makes versionId the current map version of mapKey */
	public void publish(String mapKey, String versionId) {
		versions.put(mapKey, versionId);
	}

	private void pointerInfo(HttpExchange ex) throws IOException {
		String version = versions.get(form(ex).get("mapkey"));
		if (version == null) {
			send(ex, 404, new byte[0]);
			return;
		}
		send(ex, 200, ("{\"sliVersionId\":\"" + version + "\",\"slnrVersionId\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private void version(HttpExchange ex) throws IOException {
		String version = form(ex).get("versionid");
		boolean known = versions.containsValue(version);
		send(ex, known ? 200 : 404, known ? (address() + "/maps/" + version + ".sln").getBytes(StandardCharsets.UTF_8) : new byte[0]);
	}

	/** the sample map under the requested version id, gzipped */
	private void mapFile(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/maps/".length());
		String version = file.substring(0, file.length() - ".sln".length());
		if (!versions.containsValue(version)) {
			send(ex, 404, new byte[0]);
			return;
		}
		ObjectNode building = (ObjectNode) mapper.readTree(map);
		((ObjectNode) building.get("mapInfo")).put("mapVersionId", version);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(mapper.writeValueAsBytes(building));
		}
		downloads.add(file);
		send(ex, 200, bytes.toByteArray());
	}

	/** starts a device session: logs locations and Wi-Fi, echoes the sent device time as checksum */
	private void usageInfo(HttpExchange ex) throws IOException {
		JsonNode info = mapper.readTree(upload(ex));
		send(ex, 200, ("{\"deviceSessionId\":\"" + UUID.randomUUID() + "\",\"logLocation\":true,\"logWifi\":true,"
				+ "\"locUpdateInterval\":1000,\"wifiUpdateInterval\":1000,\"checksum\":" + info.path("sentDeviceTime").getLongValue() + "}")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** a location batch is acknowledged with its sent device time (a big-endian long) */
	private void locations(HttpExchange ex) throws IOException {
		long sent = mapper.readTree(upload(ex)).path("sentDeviceTime").getLongValue();
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) b[i] = (byte) (sent >>> (56 - 8 * i));
		send(ex, 200, b);
	}

	private void acknowledge(HttpExchange ex) throws IOException {
		upload(ex);
		send(ex, 200, new byte[0]);
	}

	/** keeps an upload, answers its body */
	private String upload(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		uploads.add(new String[] {ex.getRequestURI().getPath(), body});
		return body;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] f = kv.split("=", 2);
			if (f.length == 2) form.put(URLDecoder.decode(f[0], "UTF-8"), URLDecoder.decode(f[1], "UTF-8"));
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
