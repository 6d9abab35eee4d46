/*
 * Tests messaging and pushes against the running app. A message sent in Activity_Conversation must
 * appear in the sender's list and reach the other user through RESTManager's check and download.
 * Service_CheckMessage must post a notification for unread messages. OneSignal pushes must act on
 * their "action" field, and a Parse push must open Activity_Push, whose close button relaunches
 * the app. Each test begins with TestEvent.firstStart, and several sign in first with
 * TestEvent.signIn.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.onesignal.OneSignal;
import com.parse.PushService;
import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Message;
import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.jmg18.R;

/** Conversations, the message service and the OneSignal and Parse push paths. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static boolean holds(Iterable<Message> messages, String text) {
        for (Message m : messages) if (text.equals(m.getMessage())) return true;
        return false;
    }

    @Test
    public void sentMessageReachesTheServerAndBothUsersLists() throws Exception {
        TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Intent open = new Intent(TestEvent.app(), Activity_Conversation.class).putExtra("header", "Messages")
                .putExtra("conversation", ConversationHandler.getInstance().getConversation(TestEvent.app(), "102", "101"));
        Activity_Conversation screen = (Activity_Conversation) TestEvent.start(open);
        ((EditText) screen.findViewById(R.id.new_message)).setText("Lunch at noon?");
        screen.findViewById(R.id.send).performClick();
        TestEvent.idle();
        // Item 0 of the conversation list is expected to be the message just sent.
        Message shown = (Message) ((ListView) screen.findViewById(R.id.messages)).getAdapter().getItem(0);
        assertEquals("Lunch at noon?", shown.getMessage());

        // Clears the locally stored messages, so bo's list can only come from what is downloaded
        // from the server below.
        new DBWriter(TestEvent.app()).deleteMessages();
        assertTrue(TestEvent.signIn("bo@example.org", "bo1"));
        RESTManager rest = new RESTManager(TestEvent.app());
        // bo has one unread message; the reply is trimmed before it is compared with "1".
        assertEquals("1", rest.checkForMessages().trim());
        rest.getMessages();
        Activity_ContentDisplayer inbox = (Activity_ContentDisplayer) TestEvent.start(
                new Intent(TestEvent.app(), Activity_ContentDisplayer.class).putExtra("moduleID", "13")
                        .putExtra("EntryView", 1).putExtra("moduleColor", new AdapterContentLoader(TestEvent.app()).getModule("13").getColor()));
        TestEvent.idle();
        ListView senders = (ListView) inbox.findViewById(R.id.listView);
        assertEquals(1, senders.getCount());
        assertEquals("101", ((Adapter_Message) senders.getAdapter()).getFromID(0));
        // After getMessages has run, the check returns null, meaning there is nothing unread left.
        assertNull(rest.checkForMessages());
    }

    @Test
    public void messageServicePostsANotificationForUnreadMessages() {
        TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        // The service reads the user ID and a "stop" flag from its extras; "false" keeps it
        // running.
        Intent service = new Intent(TestEvent.app(), Service_CheckMessage.class).putExtra("uID", "101").putExtra("stop", "false");
        ServiceController<Service_CheckMessage> checker = Robolectric.buildService(Service_CheckMessage.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) TestEvent.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs the main looper repeatedly for up to 20 seconds of wall time, stopping as soon as
        // any notification is posted.
        for (long end = System.currentTimeMillis() + 20000; shadowOf(manager).size() == 0 && System.currentTimeMillis() < end; ) TestEvent.idle();
        // The unread-messages notification is expected under notification ID 1.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("You have 1 new message", n.extras.getString(Notification.EXTRA_TEXT));
        // its timer would go on checking every 5 s, with AsyncTasks and broadcasts, in the tests that follow
        checker.destroy();
    }

    @Test
    public void oneSignalPushesDoWhatTheirActionSays() throws Exception {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        // A push with no action data is shown as a plain alert carrying the push's text.
        OneSignal.receive("News", "Hall B opens", null, null, true);
        TestEvent.idle();
        AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hall B opens", shadowOf(plain).getMessage());

        OneSignal.receive("Ticket", "", new JSONObject().put("action", "ST"), null, true);
        TestEvent.idle();
        assertTrue(new EzSPHolder(home).getBoolean("checkInSelfieTicket"));
        // The "ST" action only sets checkInSelfieTicket; the latest alert is still the earlier
        // one, so no dialog was shown.
        assertEquals(plain, ShadowAlertDialog.getLatestAlertDialog());

        OneSignal.receive("Refresh", "", new JSONObject().put("action", "r"), null, true);
        TestEvent.idle();
        AlertDialog refresh = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updates available", shadowOf(refresh).getTitle());
        // The "r" action asks about updates; confirming it restarts the app at Activity_Splash.
        refresh.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_Splash.class.getName(), TestEvent.next(home).getComponent().getClassName());

        // A push received with its last argument false and then opened starts Activity_Splash from
        // the application, and its text is kept in the static SPConstants.NOTIFICATIONMESSAGE.
        OneSignal.open(OneSignal.receive("Open", "Tap", null, null, false));
        Intent front = shadowOf((android.app.Application) TestEvent.app()).getNextStartedActivity();
        assertEquals(Activity_Splash.class.getName(), front.getComponent().getClassName());
        assertEquals("Tap", SPConstants.NOTIFICATIONMESSAGE);
    }

    @Test
    public void parsePushOpensPushScreenWhoseDismissalRestartsTheLauncher() throws Exception {
        TestEvent.firstStart();
        // With the channel and action both "x1294", the stored project ID is expected to be
        // "1294", one character shorter.
        assertTrue(PushService.push(TestEvent.app(), "x1294", new JSONObject().put("title", "Doors open").put("alert", "Hall A").put("action", "x1294")));
        TestEvent.idle();
        EzSPHolder prefs = new EzSPHolder(TestEvent.app());
        assertEquals("Doors open", prefs.getString("pushHeader"));
        assertEquals("1294", prefs.getString("currentProjectID"));
        NotificationManager manager = (NotificationManager) TestEvent.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        // Starts the screen saved in the notification's PendingIntent, the same intent a tap would
        // deliver.
        Activity_Push push = (Activity_Push) TestEvent.start(shadowOf(n.contentIntent).getSavedIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        Intent restart = shadowOf(push).getNextStartedActivity();
        assertEquals(Activity_Init.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Closing the push dialog starts Activity_Init as a launcher intent and finishes
        // Activity_Push.
        assertTrue(push.isFinishing());
    }
}
