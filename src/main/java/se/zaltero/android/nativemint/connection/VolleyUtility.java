/*
 * Runs one HTTP request per call on a new background thread and leaves the outcome in fields that
 * the caller polls. Every addOnQueue and addOnQueueWithAuth overload ends in the four-argument
 * addOnQueueWithAuth. That method clears the returned flag, then starts a thread that opens the
 * connection and sends any JSON body. The thread sorts the reply by status and reads the body only
 * for 2xx, then sets returned last. A caller should wait for isReturned() before it reads
 * getStringReturn() or getIsSuccess(). Starting a new request on the same instance overwrites the
 * previous result.
 */
package se.zaltero.android.nativemint.connection;

import android.content.Context;

import com.zalribex.ez.database.EzSPHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one HTTP request per addOnQueue call on a thread of its own; the caller polls isReturned()
 * and then reads getStringReturn() (null on failure) and getIsSuccess(). The method numbers are
 * those of com.android.volley.Request.Method (0 GET, 1 POST, 2 PUT, 3 DELETE). A 401 answer sets
 * the preference GlobalPasswordRequired.
 */
public class VolleyUtility {

	/**
	 * The method argument is used directly as an index into this array, so 4 to 6 add HEAD,
	 * OPTIONS and TRACE to the four Volley numbers. Any index outside 0 to 6 throws inside the
	 * worker's try block and ends as a failure.
	 */
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE"};

	/**
	 * Volatile because the worker thread writes it and another thread polls it.
	 */
	private volatile boolean returned = false;
	private boolean isSuccess = false;
	private String stringReturn = null;
	private Context context;

	public VolleyUtility(Context context) {
		this.context = context;
	}

	public void addOnQueue(String url) {
		addOnQueueWithAuth(url, null, null, 0);
	}

	public void addOnQueue(String url, int method) {
		addOnQueueWithAuth(url, null, null, method);
	}

	public void addOnQueue(String url, JSONObject body, int method) {
		addOnQueueWithAuth(url, null, body, method);
	}

	public void addOnQueueWithAuth(String url, String b64auth) {
		addOnQueueWithAuth(url, b64auth, null, 0);
	}

	public void addOnQueueWithAuth(String url, String b64auth, int method) {
		addOnQueueWithAuth(url, b64auth, null, method);
	}

	/**
	 * b64auth is the whole Authorization header value ("Basic ..."); null sends none.
	 */
	public void addOnQueueWithAuth(final String url, final String b64auth, final JSONObject body, final int method) {
		// Cleared before the thread starts, so a poll made right after this call cannot see a
		// previous request's true.
		returned = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(METHODS[method]);
					if (b64auth != null) {
						connection.setRequestProperty("Authorization", b64auth);
					}
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						OutputStream out = connection.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
					}
					int status = connection.getResponseCode();
					// For example, 204 counts as success, while 304 or 401 counts as failure.
					isSuccess = status >= 200 && status <= 299;
					// Recorded whatever else happens; the request itself still ends as a failure
					// with a null string.
					if (status == 401) {
						new EzSPHolder(context).putBoolean("GlobalPasswordRequired", true);
					}
					if (isSuccess) {
						// The response body is read only for 2xx statuses, because for error
						// statuses getInputStream throws.
						stringReturn = read(connection.getInputStream());
					} else {
						stringReturn = null;
					}
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
					stringReturn = null;
				}
				// Set after isSuccess and stringReturn, so a poller that sees true also sees both
				// values through the volatile write.
				returned = true;
			}
		}).start();
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns -1, closes it, and decodes the bytes as
	 * UTF-8 whatever charset the server declared.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n = in.read(buffer);
		while (n != -1) {
			bytes.write(buffer, 0, n);
			n = in.read(buffer);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	public boolean isReturned() {
		return returned;
	}

	public String getStringReturn() {
		return stringReturn;
	}

	public boolean getIsSuccess() {
		return isSuccess;
	}
}
