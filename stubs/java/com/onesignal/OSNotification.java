// Stand-in for com.onesignal.OSNotification (OneSignal 3.x).
package com.onesignal;

/**
 * Fewer fields than OneSignal's.
 */
public class OSNotification {

	public enum DisplayType {
		Notification, InAppAlert, None
	}

	public OSNotificationPayload payload;
	public int androidNotificationId;
	public DisplayType displayType;
}
