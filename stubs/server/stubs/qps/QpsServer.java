// Stand-in for the Wi-Fi/cell location server that com.talvimex.locserver.client calls
// (authentication-rest-server/qauth: createuser, signin; location-rest-server/qloc: site calc) and for the
// app's position-report endpoints that map/LongLatService posts to (native/indoor.aspx, native/gps.aspx).
// Listens on 127.0.0.1 (ephemeral port). A position is the weighted centroid (weight = signal level) of the
// known access points / cells of the site, read from stubs/data/qps/access-points.csv.
package stubs.qps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class QpsServer {
	private final HttpServer http;
	private final ObjectMapper mapper = new ObjectMapper();
	/** site, type, id (as the client sends it), z, latitude, longitude */
	private final List<Object[]> table = new ArrayList<>();
	private final Map<String, String> users = new ConcurrentHashMap<>();
	private final Map<String, Long> tokens = new ConcurrentHashMap<>();
	/** what LongLatService posted, in order (form fields of each post) */
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Map<String, String>> active = new ConcurrentHashMap<>();
	public volatile long tokenLifetimeMs = 3600_000;
	public volatile int signIns;
	/** update interval (s) answered by native/indoor.aspx */
	public volatile int interval = 5;

	public QpsServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/data/qps/access-points.csv"))) {
			if (line.startsWith("#") || line.isBlank()) continue;
			String[] f = line.split(",");
			long id = f[1].equals("wifi") ? Long.parseLong(f[2].replace(":", ""), 16) : Long.parseLong(f[2]);
			table.add(new Object[] {f[0], f[1], id, Integer.parseInt(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5])});
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/authentication-rest-server/qauth/customer/", this::auth);
		http.createContext("/location-rest-server/qloc/site/", this::calc);
		http.createContext("/native/indoor.aspx", ex -> send(ex, 200, Integer.toString(interval)));
		http.createContext("/native/gps.aspx", this::gps);
		http.start();
	}

	/** host:port, the value of the qps_server setting */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** every token handed out so far stops being accepted */
	public void expireTokens() {
		tokens.replaceAll((t, until) -> 0L);
	}

	private void auth(HttpExchange ex) throws IOException {
		String[] p = path(ex, "/authentication-rest-server/qauth/customer/");
		if (p.length == 2 && p[1].equals("createuser")) {
			String userId = UUID.randomUUID().toString();
			users.put(userId, p[0]);
			send(ex, 200, "{\"userId\":\"" + userId + "\"}");
		} else if (p.length == 3 && p[1].equals("signin") && p[0].equals(users.get(p[2]))) {
			signIns++;
			String token = UUID.randomUUID().toString();
			tokens.put(token, System.currentTimeMillis() + tokenLifetimeMs);
			LinkedHashSet<String> sites = new LinkedHashSet<>();
			for (Object[] ap : table) sites.add("\"" + ap[0] + "\"");
			send(ex, 200, "{\"token\":\"" + token + "\",\"sites\":" + sites.toString().replace(" ", "") + "}");
		} else {
			send(ex, p.length == 3 ? 401 : 404, "");
		}
	}

	private void calc(HttpExchange ex) throws IOException {
		String[] p = path(ex, "/location-rest-server/qloc/site/");
		JsonNode q = mapper.readValue(ex.getRequestBody(), JsonNode.class);
		Long until = q.get("token") == null ? null : tokens.get(q.get("token").getTextValue());
		if (until == null || until < System.currentTimeMillis()) {
			send(ex, 401, "");
			return;
		}
		double[] acc = new double[3];
		Map<Integer, Double> floors = new HashMap<>();
		weigh(q.path("wifi"), "wifi", p[0], acc, floors);
		weigh(q.path("gsm").path("cellInfo"), "gsm", p[0], acc, floors);
		double sum = acc[0];
		if (sum <= 0) {
			send(ex, 204, "");
			return;
		}
		int z = Collections.max(floors.entrySet(), Map.Entry.comparingByValue()).getKey();
		long latE6 = Math.round(acc[1] / sum * 1e6), lonE6 = Math.round(acc[2] / sum * 1e6);
		send(ex, 200, "{\"Latitude\":" + latE6 + ",\"Longitude\":" + lonE6 + ",\"pullerLat\":" + latE6
				+ ",\"pullerLon\":" + lonE6 + ",\"siteId\":\"" + p[0] + "\",\"z\":" + z + "}");
	}

	/** adds weight, weight * latitude, weight * longitude of each known signal to acc, and its weight to its floor */
	private void weigh(JsonNode signals, String type, String site, double[] acc, Map<Integer, Double> floors) {
		for (JsonNode s : signals) {
			for (Object[] ap : table) {
				if (ap[0].equals(site) && ap[1].equals(type) && (long) ap[2] == s.get("cid").getLongValue()) {
					double w = s.get("level").getDoubleValue();
					acc[0] += w;
					acc[1] += w * (double) ap[4];
					acc[2] += w * (double) ap[5];
					floors.merge((Integer) ap[3], w, Double::sum);
				}
			}
		}
	}

	/** stores a position report (uid, pid, lat, lng) or a deactivation, answers the project's other active users */
	private void gps(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] f = kv.split("=", 2);
			if (f.length == 2) form.put(URLDecoder.decode(f[0], "UTF-8"), URLDecoder.decode(f[1], "UTF-8"));
		}
		reports.add(form);
		String uid = form.get("uid");
		if ("true".equals(form.get("deactivate"))) {
			active.remove(uid);
			send(ex, 200, "OK");
			return;
		}
		active.put(uid, form);
		List<String> friends = new ArrayList<>();
		for (Map<String, String> f : active.values()) {
			if (!f.get("uid").equals(uid) && f.get("pid").equals(form.get("pid"))) {
				friends.add("{\"UserID\":\"" + f.get("uid") + "\",\"lat\":" + f.get("lat") + ",\"lng\":" + f.get("lng")
						+ ",\"UserPicture\":\"\",\"fbUserID\":\"\"}");
			}
		}
		send(ex, 200, friends.toString());
	}

	private static String[] path(HttpExchange ex, String context) {
		String[] p = ex.getRequestURI().getRawPath().substring(context.length()).split("/");
		for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
		return p;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
