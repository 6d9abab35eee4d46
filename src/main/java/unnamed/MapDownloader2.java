/*
 * Downloads a map file in two requests. fetchMap posts form data to a server and reads the whole
 * response body as the URL of the file. downloadFile then fetches that URL with an HTTP GET into a
 * temporary file in the target directory and renames it to the last segment of the URL path.
 * openMapStream opens a stored map file and chooses the decompression from its extension. A
 * non-200 response, too little free space or a byte count that differs from Content-Length each
 * end in SLIndoorLocationException.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapDownloader2 {

	/**
	 * Read from the settings singleton when the instance is created.
	 */
	final String serverUrl = NavigationSettings.getInstance().serverAddress;
	private RawRecord loader = null;

	/**
	 * Returns the value of the first header named exactly Content-Length, or -1 if there is none;
	 * a non-numeric value throws NumberFormatException.
	 */
	private static long contentLength(HttpResponse response) {
		Header[] headers = response.getAllHeaders();
		long length = -1;

		for (int index = 0; index < headers.length; index++) {
			if (headers[index].getName().equals("Content-Length")) {
				length = Long.valueOf(headers[index].getValue());
				break;
			}
		}
		return length;
	}

	private File downloadFile(String requestUrl, File path) throws IOException, IllegalArgumentException, SLIndoorLocationException {

		InputStream inputStream;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(requestUrl);
		HttpResponse response = httpClient.execute(httpGet);

		if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
			throw new SLIndoorLocationException("Error while downloading!");
		}

		// Only the last path segment becomes the file name, so /maps/a/b.slm gives b.slm.
		File localFile = new File(httpGet.getURI().getPath());
		String fileName = localFile.getName();
		// Writing under a name with a trailing tilde means an incomplete download never occupies
		// the final name.
		String tmpFileName = fileName + "~";

		inputStream = response.getEntity().getContent();

		if (fileName == null) {
			throw new SLIndoorLocationException("Wrong CustomerID/MapKey!");
		}

		// Check storage guard
		long contentLength = contentLength(response);

		// Without a Content-Length header the length is -1, so this check passes.
		if (contentLength > path.getFreeSpace()) {
			throw new SLIndoorLocationException("Not enough storage to download!");
		}

		byte[] buffer = new byte[1024];

		File tmpFile = new File(path.getAbsolutePath(), tmpFileName);

		FileOutputStream outputStream = new FileOutputStream(tmpFile);

		int bytesRead = 0;
		int totalBytesRead = 0;

		// Copies in 1 KB chunks until read returns -1 at end of stream.
		while ((bytesRead = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, bytesRead);
			totalBytesRead += bytesRead;
		}

		outputStream.close();
		inputStream.close();

		// -1 means the response carried no Content-Length header
		if ((contentLength != -1) && (totalBytesRead != contentLength)) {
			// The partial file is removed before the interruption is reported.
			tmpFile.delete();
			throw new SLIndoorLocationException("The download was interrupted!");
		}

		File destFile = new File(path.getAbsolutePath(), fileName);

		tmpFile.renameTo(destFile);

		return destFile;
	}

	/**
	 * .slm, .sln, .slr and .gz files are read as gzip, .sli files are opened through ZipStreams,
	 * and any other file is read as raw bytes.
	 */
	public static InputStream openMapStream(File file) throws FileNotFoundException, IOException {
		if (file.getName().endsWith(".slm") || file.getName().endsWith(".sln") || file.getName().endsWith(".slr") || file.getName().endsWith(".gz")) {
			return new GZIPInputStream(new FileInputStream(file));
		}

		if (file.getName().endsWith(".sli")) {
			return ZipStreams.openZipStream(new ZipFile(file));
		}

		return new FileInputStream(file);
	}

	/**
	 * Sends the string as a URL-encoded form body and returns the connection so the caller can
	 * read the response; Content-Length is the byte count in the platform default charset.
	 */
	private static HttpURLConnection postForm(String URL, String SourceCode) throws IOException, IllegalArgumentException {
		URL url = new URL(URL);
		HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
		urlcon.setRequestMethod("POST");
		urlcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		urlcon.setRequestProperty("Content-Length", "" + Integer.toString(SourceCode.getBytes().length));
		urlcon.setRequestProperty("Content-Language", "en-US");
		urlcon.setUseCaches(false);
		urlcon.setDoInput(true);
		urlcon.setDoOutput(true);
		// Send request
		DataOutputStream wr = new DataOutputStream(urlcon.getOutputStream());
		wr.writeBytes(SourceCode);
		wr.flush();
		wr.close();

		return urlcon;
	}

	/**
	 * Posts osourceCodes to odataPath and requires a 200 response. It then passes the whole UTF-8
	 * response body as the download URL to downloadFile, which saves the file into the directory
	 * path.
	 */
	File fetchMap(String odataPath, String osourceCodes, File path) throws IOException, IllegalArgumentException, SLIndoorLocationException {
		HttpURLConnection urlcon = postForm(odataPath, osourceCodes);

		int response = urlcon.getResponseCode();
		if (response != HttpURLConnection.HTTP_OK) {
			throw new SLIndoorLocationException("Error while downloading!");
		}

		InputStream in = urlcon.getInputStream();

		Reader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuffer buf = new StringBuffer();
		char[] chars = new char[1024];
		int read;

		// Collects the full body across 1024-character reads before it is used as a URL.
		while ((read = r.read(chars)) != -1) {
			buf.append(chars, 0, read);
		}

		// the response body is the URL of the file to download
		String fileURL = buf.toString();

		if (fileURL == null) {
			throw new SLIndoorLocationException("");
		}

		return downloadFile(fileURL, path);
	}
}
