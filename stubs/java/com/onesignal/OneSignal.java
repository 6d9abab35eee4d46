// Stand-in for com.onesignal.OneSignal (OneSignal 3.x push): no OneSignal server or FCM; a run or a test delivers a push with receive() and taps it with open(), and reads the tags sent with getTags().
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class OneSignal {

	public enum OSInFocusDisplayOption {
		None, InAppAlert, Notification
	}

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public interface NotificationReceivedHandler {
		void notificationReceived(OSNotification notification);
	}

	public interface IdsAvailableHandler {
		void idsAvailable(String userId, String registrationId);
	}

	public static class Builder {
		private final Context context;
		private NotificationOpenedHandler openedHandler;
		private NotificationReceivedHandler receivedHandler;

		private Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			openedHandler = handler;
			return this;
		}

		public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
			receivedHandler = handler;
			return this;
		}

		public void init() {
			// Only stores the builder here; the SDK's init also registers the device with
			// OneSignal.
			builder = this;
		}
	}

	private static Builder builder;
	private static OSInFocusDisplayOption inFocusDisplaying = OSInFocusDisplayOption.InAppAlert;
	private static final String userId = UUID.randomUUID().toString();
	private static final JSONObject tags = new JSONObject();
	private static int lastNotificationId;

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
		inFocusDisplaying = option;
	}

	/** The user id is this install's; without FCM there is no registration id. */
	public static void idsAvailable(final IdsAvailableHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.idsAvailable(userId, null);
			}
		});
	}

	/**
	 * Tags stay in memory here; the SDK sends them to OneSignal.
	 */
	public static void sendTags(JSONObject keyValues) {
		synchronized (tags) {
			try {
				for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
					String key = keys.next();
					tags.put(key, keyValues.get(key));
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Stand-in hook: the tags sent so far. */
	public static JSONObject getTags() {
		synchronized (tags) {
			try {
				return new JSONObject(tags.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Stand-in hook: a push arrives. The app's NotificationExtenderService sees it first and may take it
	 * over; otherwise the received handler gets it, shown as a notification unless the app is in focus,
	 * where the in-focus option decides. Returns the notification (null when taken over), which open() taps.
	 */
	public static OSNotification receive(String title, String body, JSONObject additionalData, String launchURL, boolean appInFocus) {
		if (builder == null) throw new IllegalStateException("OneSignal.startInit(context).init() was not called");
		OSNotificationPayload payload = new OSNotificationPayload();
		payload.title = title;
		payload.body = body;
		payload.additionalData = additionalData;
		payload.launchURL = launchURL;
		OSNotificationReceivedResult result = new OSNotificationReceivedResult();
		result.payload = payload;
		result.isAppInFocus = appInFocus;
		Intent extender = new Intent("com.onesignal.NotificationExtender").setPackage(builder.context.getPackageName());
		for (ResolveInfo info : builder.context.getPackageManager().queryIntentServices(extender, 0)) {
			try {
				// Built by reflection and called at once, without onCreate; the SDK runs the
				// extender as an Android service.
				NotificationExtenderService service = (NotificationExtenderService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
				service.attach(builder.context);
				if (service.onNotificationProcessing(result)) return null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		OSNotification notification = new OSNotification();
		notification.payload = payload;
		notification.androidNotificationId = ++lastNotificationId;
		notification.displayType = !appInFocus ? OSNotification.DisplayType.Notification
				: OSNotification.DisplayType.valueOf(inFocusDisplaying.name());
		if (builder.receivedHandler != null) builder.receivedHandler.notificationReceived(notification);
		return notification;
	}

	/** Stand-in hook: the user taps the notification; the opened handler gets it. */
	public static void open(OSNotification notification) {
		OSNotificationOpenResult result = new OSNotificationOpenResult();
		result.notification = notification;
		result.action = new OSNotificationAction();
		result.action.type = OSNotificationAction.ActionType.Opened;
		if (builder.openedHandler != null) builder.openedHandler.notificationOpened(result);
	}
}
