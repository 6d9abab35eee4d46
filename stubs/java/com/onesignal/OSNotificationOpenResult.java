// Stand-in for com.onesignal.OSNotificationOpenResult (OneSignal 3.x).
package com.onesignal;

public class OSNotificationOpenResult {

	public OSNotification notification;
	public OSNotificationAction action;
}
