// Stand-in for com.onesignal.OSNotificationReceivedResult (OneSignal 3.x).
package com.onesignal;

public class OSNotificationReceivedResult {

	public OSNotificationPayload payload;
	public boolean isAppInFocus;
}
