/*
 * Covers the start sequence: Activity_Init opens Activity_Splash, the splash downloads the event,
 * and then opens Home, the pass-code screen or the fail screen. TestEvent.firstStart and
 * TestEvent.point choose the project, and TestEvent.count reads table sizes. Some tests point the
 * base URL preference at a port where nothing listens. Others point it at a local HttpServer that
 * forwards each request to TestEvent.SERVER but answers one chosen path with 500, which makes only
 * part of the download fail. enterCode fills in the pass-code screen and runs the splash it opens.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalribex.ez.database.EzSPHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

/** The start path: Activity_Init, Activity_Splash and its download, and the screen that follows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDownloadsTheSampleEventAndOpensHome() {
        // firstStart runs Init and Splash and returns the Intent that Splash starts.
        Intent next = TestEvent.firstStart();

        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", next.getStringExtra("header"));
        // The table name is the assertion message, so a failure names the empty table.
        for (String table : new String[]{"ModuleTable", "AgendaTable", "DocumentsTable", "InterestsTable", "CategorysTable", "InfoTable", "PersonTable", "LocationsTable"}) {
            assertTrue(table, TestEvent.count(table) > 0);
        }
        // The sample event's agenda holds exactly four items.
        assertEquals(4, TestEvent.count("AgendaTable"));
    }

    @Test
    public void aProjectWithAPassCodeAsksForItAndLetsOnlyTheRightOneIn() {
        // With this project argument, the start stops at the pass-code screen before any download,
        // so the agenda is still empty.
        Intent code = TestEvent.firstStart("1295");
        assertEquals(Activity_Signin_Code.class.getName(), code.getComponent().getClassName());
        assertEquals(0, TestEvent.count("AgendaTable"));

        // A wrong code leads back to the same screen and downloads nothing.
        Intent refused = enterCode(code, "WRONG");
        assertEquals(Activity_Signin_Code.class.getName(), refused.getComponent().getClassName());
        assertEquals(0, TestEvent.count("AgendaTable"));

        // The refused Intent again targets Activity_Signin_Code, so it can be passed straight back
        // into enterCode.
        Intent home = enterCode(refused, "SUMMIT26");
        assertEquals(Activity_Home.class.getName(), home.getComponent().getClassName());
        // After the right code the download runs, and this project's agenda holds one item.
        assertEquals(1, TestEvent.count("AgendaTable"));
    }

    @Test
    public void aSignedInGuestOfAPassCodeProjectGetsThatProjectsOffers() {
        Intent home = enterCode(TestEvent.firstStart("1295"), "SUMMIT26");
        // The sign-in comes after the pass code, so Home opens for a signed-in guest of that
        // project.
        TestEvent.signIn("greta@example.org", "greta1");
        TestEvent.start(home);
        // Lets the work that Home starts finish before the database is read.
        TestEvent.idle();
        // Exactly one offer row is expected for id "121".
        assertEquals(1, new DBWriter(TestEvent.app()).loadOffersByID("121").getCount());
    }

    @Test
    public void noServerOnAFirstRunOffersToTryAgain() throws Exception {
        // Selects the project without running the start.
        TestEvent.point("1294");
        // Binding to port 0 takes a free port; closing the socket leaves a port where nothing
        // listens, so every connection to it is refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        // commit writes the preference at once, before Init and Splash read the base URL.
        PreferenceManager.getDefaultSharedPreferences(TestEvent.app()).edit().putString(RESTManager.BASE_URL_PREFERENCE, "http://127.0.0.1:" + closed.getLocalPort()).commit();
        // Init's next Intent is started, which gives the splash that tries to download.
        Activity splash = TestEvent.start(TestEvent.next(Robolectric.buildActivity(Activity_Init.class).setup().get()));
        TestEvent.idle();

        // The failed download shows an AlertDialog, and its positive button must open the splash
        // again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_Splash.class.getName(), TestEvent.next(splash).getComponent().getClassName());
    }

    @Test
    public void aPublicEventWhoseDownloadPartlyFailsShowsTheFailScreenThatRetriesTheSplashOrAsksForThePassCode() throws Exception {
        // The refused path is matched with contains, so any request whose path includes
        // "/locations" fails.
        Intent failed = firstStartRefusing("/locations");
        assertEquals(Activity_Fail.class.getName(), failed.getComponent().getClassName());

        Activity fail = TestEvent.start(failed);
        fail.findViewById(R.id.buttonReload).performClick();
        assertEquals(Activity_Splash.class.getName(), TestEvent.next(fail).getComponent().getClassName());

        // Once GlobalPasswordRequired is true, the reload button leads to the pass-code screen
        // instead of the splash.
        new EzSPHolder(TestEvent.app()).putBoolean("GlobalPasswordRequired", true);
        // A fresh fail screen is built so that it reads the changed preference.
        fail = Robolectric.buildActivity(Activity_Fail.class).setup().get();
        fail.findViewById(R.id.buttonReload).performClick();
        assertEquals(Activity_Signin_Code.class.getName(), TestEvent.next(fail).getComponent().getClassName());
    }

    @Test
    public void aPublicEventWhoseEarlierTableFailsShowsTheFailScreenToo() throws Exception {
        // A failure in an earlier table must also reach the fail screen.
        Intent failed = firstStartRefusing("/documents");
        assertEquals(Activity_Fail.class.getName(), failed.getComponent().getClassName());
    }

    @Test
    public void anOfflineStartAfterADownloadOpensHomeOnce() {
        TestEvent.firstStart();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) TestEvent.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        TestEvent.idle();

        // With data already downloaded, the offline splash opens Home.
        assertEquals(Activity_Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second start would fail here, since no further Intent may follow the first.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    /** The first start of the sample event through a stand-in that refuses the table whose path holds refused; the Intent after Splash. */
    private static Intent firstStartRefusing(String refused) throws IOException {
        TestEvent.point("1294");
        // Port 0 picks a free port, and a backlog of 0 leaves the default.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context catches every path, so all requests pass through forwardAllBut.
        refusing.createContext("/", ex -> forwardAllBut(refused, ex));
        refusing.start();
        PreferenceManager.getDefaultSharedPreferences(TestEvent.app()).edit().putString(RESTManager.BASE_URL_PREFERENCE, "http://127.0.0.1:" + refusing.getAddress().getPort()).commit();
        // The chain runs Init, starts the Splash it opens, and returns the Intent that Splash
        // starts after the download.
        Intent next = TestEvent.next(TestEvent.start(TestEvent.next(Robolectric.buildActivity(Activity_Init.class).setup().get())));
        // The server is stopped only after Splash has chosen its next screen, so every download
        // request has been answered.
        refusing.stop(0);
        return next;
    }

    /** Answers the table whose path holds refused with a server error and hands every other request to the platform stand-in. */
    private static void forwardAllBut(String refused, HttpExchange ex) throws IOException {
        // getRequestURI keeps the path and query, so the forwarded request asks for the same
        // resource.
        HttpURLConnection c = (HttpURLConnection) new URL(TestEvent.SERVER.baseUrl() + ex.getRequestURI()).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        // Authorization is the only request header copied to the forwarded request.
        if (ex.getRequestHeaders().containsKey("Authorization")) {
            c.setRequestProperty("Authorization", ex.getRequestHeaders().getFirst("Authorization"));
        }
        // A body is forwarded only when one was sent; setDoOutput is needed before writing it.
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        // For a refused path the status is 500 whatever the server would have returned.
        int status = ex.getRequestURI().getPath().contains(refused) ? 500 : c.getResponseCode();
        // Statuses of 400 or more get an empty body, because getInputStream throws for them.
        byte[] answer = status >= 400 ? new byte[0] : c.getInputStream().readAllBytes();
        // For HttpExchange a length of -1 means no body, whereas 0 would start a chunked body.
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        ex.getResponseBody().write(answer);
        ex.close();
    }

    /** Types a pass code into Activity_Signin_Code and runs the splash it opens; the Intent after it. */
    private static Intent enterCode(Intent signinCode, String code) {
        // The Intent must target Activity_Signin_Code, whose password field and button are used
        // next.
        Activity screen = TestEvent.start(signinCode);
        ((EditText) screen.findViewById(R.id.activity_signin_mint_et_password)).setText(code);
        screen.findViewById(R.id.activity_signin_mint_btn_signin).performClick();
        // The screen's next Intent is started as the splash, and the Intent after the splash is
        // returned.
        return TestEvent.next(TestEvent.start(TestEvent.next(screen)));
    }
}
