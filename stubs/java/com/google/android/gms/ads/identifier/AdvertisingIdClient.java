// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Play services ads-identifier): the advertising id is a random UUID kept in the app's "advertising_id" preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Main thread allowed here, unlike Play services.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
		if (!prefs.contains("id")) prefs.edit().putString("id", UUID.randomUUID().toString()).apply();
		return new Info(prefs.getString("id", null));
	}
}
