/*
 * Sends JSON bodies with POST or PUT through one shared instance and returns the response text.
 * Callers reach it only through getInstance, which rebuilds the User-Agent and DeviceID header
 * values on every call and also copies the advertising ID into SPConstants.DEVICEID. Both request
 * methods return null when the URL cannot be opened, when the status is neither 200 nor 204, or
 * when sending or reading fails, and they log the cause.
 */
package se.zaltero.android.nativemint.connection;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.jmg18.R;

public class HTTPClientUtility {
	private static HTTPClientUtility instance = new HTTPClientUtility();

	private String userAgent, deviceID;

	public static HTTPClientUtility getInstance(Context c) {
		instance.userAgent = "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "; " + "OS-Version " + Build.VERSION.RELEASE + "; SDK-Version " + Build.VERSION.SDK
				+ "; App-Version " + c.getString(R.string.app_version) + "; App-Name " + c.getString(com.lorentzos.flingswipe.R.string.app_name);

		try {
			// getAdvertisingIdInfo blocks while it queries Google Play services; on failure the
			// stack trace is printed and deviceID keeps its previous value, null before any
			// success.
			instance.deviceID = AdvertisingIdClient.getAdvertisingIdInfo(c).getId().toUpperCase();
			SPConstants.DEVICEID = instance.deviceID;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return instance;
	}

	private HTTPClientUtility() {

	}

	public String post(String urlString, JSONObject jo) {
		return post(urlString, "", jo);
	}

	/**
	 * jo must not be null, since its length is read before the try; an empty object sends the POST
	 * with no body, and an empty authcode leaves out the Authorization header.
	 */
	public String post(String urlString, String authcode, JSONObject jo) {

		HttpURLConnection urlConnection = null;
		String response = null;
		
		if (jo.length() <= 0) {
			jo = null;
		}

		try {
			urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
		} catch (MalformedURLException e) {
			Log.d("HTTPCLIENT", "Problem with URL");
		} catch (IOException e) {
			Log.d("HTTPCLIENT", "Problem with openConnection()");
		}

		if (urlConnection != null) {

			try {

				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				if (!authcode.equalsIgnoreCase("")) {
					urlConnection.setRequestProperty("Authorization", authcode);
				}
				urlConnection.setRequestProperty("User-Agent", userAgent);
				urlConnection.setRequestProperty("DeviceID", deviceID);

				if (jo != null) {
					byte[] outputInBytes = jo.toString().getBytes();

					urlConnection.setDoOutput(true);
					// Fixed-length mode needs the byte count, not the character count, so the
					// length comes from the encoded array; headers must be set before
					// getOutputStream starts the request.
					urlConnection.setFixedLengthStreamingMode(outputInBytes.length);
					OutputStream os = urlConnection.getOutputStream();
					writeStream(os, outputInBytes);
					os.close();
				}

				urlConnection.connect();

				int resp = urlConnection.getResponseCode();

				if (resp == HttpURLConnection.HTTP_OK || resp == HttpURLConnection.HTTP_NO_CONTENT) {

					InputStream is = urlConnection.getInputStream();
					response = readStream(is);
					is.close();

				} else {
					Log.d("HTTPCLIENT", "Http Response NOT OKAY. (" + urlString + ")");
				}

			} catch (Exception e) {
				Log.d("HTTPCLIENT", "Http Response can't be read. (" + urlString + ")");
			} finally {
				// Runs after success or any caught exception, so every opened connection is
				// released.
				urlConnection.disconnect();
			}

		}
		// readStream ends every line with '\n', so a body "ok" arrives as "ok\n" and is returned
		// as "ok"; put returns it untrimmed.
		return response != null ? response.trim() : null;
	}
	
	/**
	 * put must not be null; a blank string sends no body. Unlike post, this sets the Authorization
	 * header even when authCode is empty.
	 */
	public String put(String urlString, String authCode, String put) {

		HttpURLConnection urlConnection = null;
		String response = null;
		
		if (put.trim().equalsIgnoreCase("")) {
			put = null;
		}

		try {
			urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
		} catch (MalformedURLException e) {
			Log.d("HTTPCLIENT", "Problem with URL");
		} catch (IOException e) {
			Log.d("HTTPCLIENT", "Problem with openConnection()");
		}

		if (urlConnection != null) {

			try {

				urlConnection.setRequestMethod("PUT");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestProperty("Authorization", authCode);
				urlConnection.setRequestProperty("User-Agent", userAgent);
				urlConnection.setRequestProperty("DeviceID", deviceID);

				if (put != null) {
					byte[] outputInBytes = put.getBytes();

					urlConnection.setDoOutput(true);
					urlConnection.setFixedLengthStreamingMode(outputInBytes.length);
					OutputStream os = urlConnection.getOutputStream();
					writeStream(os, outputInBytes);
					os.close();
				}

				urlConnection.connect();

				int resp = urlConnection.getResponseCode();

				if (resp == HttpURLConnection.HTTP_OK || resp == HttpURLConnection.HTTP_NO_CONTENT) {

					InputStream is = urlConnection.getInputStream();
					response = readStream(is);
					is.close();

				} else {
					Log.d("HTTPCLIENT", "Http Response NOT OKAY. (" + urlString + ")");
				}

			} catch (Exception e) {
				Log.d("HTTPCLIENT", "Http Response can't be read. (" + urlString + ")");
			} finally {
				urlConnection.disconnect();
			}

		}
		return response;
	}

	/**
	 * Reads with the platform default charset and rejoins lines with '\n', so CRLF endings become
	 * LF; on a read error it returns what was collected so far.
	 */
	private String readStream(InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line + '\n');
			}
			br.close();
		} catch (Exception e) {

		}
		return sb.toString();
	}

	/**
	 * Closing the DataOutputStream also closes os; write errors are swallowed here.
	 */
	private void writeStream(OutputStream os, byte[] dataBytes) {

		try {
			DataOutputStream out = new DataOutputStream(os);

			out.write(dataBytes);
			out.close();
		} catch (Exception e) {
		}
	}

}
