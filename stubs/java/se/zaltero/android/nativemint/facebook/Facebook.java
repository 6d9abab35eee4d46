// Stand-in for com.facebook.android.Facebook (the old Facebook Android SDK that this package mirrors): request("me") answers the user in the System properties stub.facebook.<graph field> (a value in braces, e.g. stub.facebook.location={"name":"Malmo"}, is a JSON object).
package se.zaltero.android.nativemint.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	private static final String PREFIX = "stub.facebook.";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** The graph object at graphPath as JSON; only "me", the user the properties give, is known. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		if (!graphPath.equals("me") || System.getProperty(PREFIX + "id") == null) throw new FileNotFoundException(graphPath);
		JSONObject me = new JSONObject();
		try {
			for (String name : System.getProperties().stringPropertyNames()) {
				String value = System.getProperty(name);
				if (name.startsWith(PREFIX)) me.put(name.substring(PREFIX.length()), value.startsWith("{") ? new JSONObject(value) : value);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return me.toString();
	}
}
