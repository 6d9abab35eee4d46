// Stand-in for com.onesignal.OSNotificationPayload (OneSignal 3.x).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

	public String title, body, launchURL;
	public JSONObject additionalData;
}
