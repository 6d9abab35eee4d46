/*
 * Hooks into OneSignal's notification extender service and only logs each notification; returning
 * false lets OneSignal display it normally.
 */
package se.zaltero.android.nativemint.leadingage;

import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderBareBones extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {

        Log.d("ONESIGNAL", "From service");

        return false;
    }
}
