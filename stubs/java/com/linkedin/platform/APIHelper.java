// Stand-in for com.linkedin.platform.APIHelper (LinkedIn Mobile SDK): answers people/~:(fields) from the System properties stub.linkedin.<field> (id, first-name, last-name, picture-url, email-address, ...).
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHelper {

	private static APIHelper instance;

	private final Context context;

	private APIHelper(Context context) {
		this.context = context;
	}

	public static synchronized APIHelper getInstance(Context context) {
		if (instance == null) instance = new APIHelper(context.getApplicationContext());
		return instance;
	}

	/** Answers on the main thread with each asked field the member has, under its camel-case JSON name. */
	public void getRequest(Context context, final String url, final ApiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int start = url.indexOf("/people/~:("), end = url.indexOf(')', start);
				if (!LISessionManager.getInstance(APIHelper.this.context).isValid()) {
					listener.onApiError(new LIApiError("access token is not set"));
					return;
				}
				// Any URL without a people/~:( selector fails here, whereas the SDK would send it
				// to LinkedIn.
				if (start < 0 || end < 0) {
					listener.onApiError(new LIApiError("Unknown resource: " + url));
					return;
				}
				JSONObject member = new JSONObject();
				try {
					for (String field : url.substring(start + "/people/~:(".length(), end).split(",")) {
						String value = System.getProperty("stub.linkedin." + field.trim());
						if (value != null) member.put(camelCase(field.trim()), value);
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onApiSuccess(new ApiResponse(member));
			}
		});
	}

	private static String camelCase(String field) {
		StringBuilder name = new StringBuilder();
		for (String part : field.split("-"))
			name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
		return name.toString();
	}
}
