// Stand-in for com.parse.PushService (Parse Android SDK 1.x push): no Parse server; a run or a test delivers a push with push().
package com.parse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PushService {

	private static final Map<String, Class<? extends Activity>> subscriptions = new HashMap<String, Class<? extends Activity>>();
	private static Class<? extends Activity> defaultPushCallback;
	private static int lastNotificationId;

	/**
	 * Subscriptions are kept only in this process's memory and the context is ignored, whereas
	 * Parse stores the subscription on the installation and saves it to its server.
	 */
	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		subscriptions.put(channel, cls);
	}

	public static synchronized void unsubscribe(Context context, String channel) {
		subscriptions.remove(channel);
	}

	public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	/**
	 * Stand-in hook: a push with the given data arrives on a channel (null: a broadcast to every device).
	 * As with Parse, the data goes as the "com.parse.Data" extra (with "com.parse.Channel"): to the app's
	 * receivers of "com.parse.push.intent.RECEIVE", to those of the data's "action" when it has one, and,
	 * when it has an "alert" or "title", to a notification that opens the channel's activity (else the
	 * default callback). Returns false when the device is not subscribed to the channel.
	 */
	public static synchronized boolean push(Context context, String channel, JSONObject data) {
		if (channel != null && !subscriptions.containsKey(channel)) return false;
		Intent intent = new Intent().putExtra("com.parse.Data", data.toString()).putExtra("com.parse.Channel", channel);
		context.sendBroadcast(new Intent(intent).setAction("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName()));
		if (data.has("action")) context.sendBroadcast(new Intent(intent).setAction(data.optString("action")).setPackage(context.getPackageName()));
		Class<? extends Activity> cls = channel != null ? subscriptions.get(channel) : defaultPushCallback;
		if ((data.has("alert") || data.has("title")) && cls != null) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("parse_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			int id = ++lastNotificationId;
			PendingIntent open = PendingIntent.getActivity(context, id, new Intent(intent).setClass(context, cls),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			manager.notify(id, new Notification.Builder(context, "parse_push").setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(data.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()))
					.setContentText(data.optString("alert")).setContentIntent(open).setAutoCancel(true).build());
		}
		return true;
	}
}
