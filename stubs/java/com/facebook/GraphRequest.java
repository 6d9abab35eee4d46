// Stand-in for com.facebook.GraphRequest (Facebook Android SDK 4.x): the "me" request answers from the user the token was given for.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Answers on the main thread with the requested "fields" (default id,name) the user has; a token that is no longer current gets an error. */
	public void executeAsync() {
		// Returns no GraphRequestAsyncTask, unlike the SDK's executeAsync.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
					callback.onCompleted(null, new GraphResponse(null, "Error validating access token"));
					return;
				}
				JSONObject me = new JSONObject();
				try {
					for (String field : parameters.getString("fields", "id,name").split(","))
						if (accessToken.user.has(field.trim())) me.put(field.trim(), accessToken.user.get(field.trim()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				callback.onCompleted(me, new GraphResponse(me, null));
			}
		});
	}
}
