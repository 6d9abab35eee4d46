// Stand-in for com.onesignal.OSNotificationAction (OneSignal 3.x).
package com.onesignal;

public class OSNotificationAction {

	public enum ActionType {
		Opened, ActionTaken
	}

	public ActionType type;
	public String actionID;
}
