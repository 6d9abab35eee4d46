package se.zaltero.android.nativemint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.Activity_Init;
import se.zaltero.android.nativemint.leadingage.Activity_Login;
import stubs.navigation.NavigationServer;
import stubs.qps.QpsServer;
import unnamed.NavigationSettings;

/**
 * The start command (README, "Start"): the stand-in servers on 127.0.0.1, the app's settings pointed at them,
 * Activity_Init launched under Robolectric; each screen the app's own flow reaches is printed with its visible
 * texts and the Intent it starts next, up to Home or Login. Run only when selected: mvn -B -ntp -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        QpsServer qps = new QpsServer();
        TestEvent.point("1294");
        // Position reports need a full http URL, while qps_server below takes the bare host.
        PreferenceManager.getDefaultSharedPreferences(TestEvent.app()).edit().putString("position_report_server", "http://" + qps.host()).commit();
        // Uses commit so the settings are written before any positioning service reads them.
        TestEvent.app().getSharedPreferences("AbstractPositioningService", 0).edit().putString("qps_server", qps.host())
                .putString("qps_customer_id", "123").putString("qps_site_id", "0")
                .putString("qps_switch_floor_queue_size", "1").putString("qps_switch_floor_queue_time_tollerance", "30").commit();
        NavigationServer navigation = new NavigationServer();
        NavigationSettings.getInstance().serverAddress = navigation.address();
        System.out.println("== platform API stand-in at " + TestEvent.SERVER.baseUrl() + ", location server stand-in at " + qps.host()
                + ", indoor map server stand-in at " + navigation.address());

        Activity screen = Robolectric.buildActivity(Activity_Init.class).setup().get();
        while (true) {
            // Decided before printing, so the final screen is still printed.
            boolean last = screen instanceof Activity_Home || screen instanceof Activity_Login;
            System.out.println("== screen " + screen.getClass().getName() + ":" + texts(screen.getWindow().getDecorView(), new StringBuilder()));
            if (last) {
                // On the final screen, lets pending looper messages and AsyncTasks finish so
                // anything it starts gets recorded, without next's 60-second polling.
                TestEvent.idle();
            }
            Intent next = last ? shadowOf(screen).getNextStartedActivity() : TestEvent.next(screen);
            // The latest dialog may belong to an earlier screen, so only one that is still showing
            // is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog:" + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
            }
            System.out.println("== next: " + next);
            if (next == null || last) {
                break;
            }
            screen = TestEvent.start(next);
        }
        qps.stop();
    }

    /** The texts of the TextViews and Buttons that are shown, in layout order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // Buttons extend TextView, so this one check covers both; isShown also requires every
        // ancestor to be visible, and empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Depth-first recursion gives the children's layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // Returns the same builder so the caller can append it directly to its line.
        return out;
    }
}
