// Stand-in for com.onesignal.NotificationExtenderService (OneSignal 3.x): OneSignal.receive runs the app's subclass (a manifest service with the action com.onesignal.NotificationExtender) on each push.
package com.onesignal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class NotificationExtenderService extends Service {

	/** Return true when the app has handled the notification itself, so OneSignal neither shows it nor hands it on. */
	protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

	void attach(Context context) {
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
