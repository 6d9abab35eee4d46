/*
 * Drives the app from its first screen in two resource variants selected by the mcc qualifier: one
 * shows the landing buttons and a project lobby, the other asks for a project code. Each test
 * builds and sets up Activity_Init, takes the intent it starts through TestEvent.next, and starts
 * that screen itself. The landing test opens an info dialog, then filters the lobby list and picks
 * a project, which leads to Activity_Splash. The code test follows Splash to Activity_Home. Both
 * check the project ID that RESTManager keeps in static fields.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.zalribex.ez.database.EzSPHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

/** The landing-page build (qualifier mcc001 switches R.string.landingpage on) and the code-entry build (mcc003: Mint360). */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    @Test
    @Config(qualifiers = "mcc001")
    public void landingShowsButtonsAndLobbyOpensProject() {
        TestEvent.point();
        // Activity_Init decides the first screen; under mcc001 it is expected to be
        // Activity_Landing rather than the code-entry screen that mcc003 leads to.
        Intent landing = TestEvent.next(Robolectric.buildActivity(Activity_Init.class).setup().get());
        assertEquals(Activity_Landing.class.getName(), landing.getComponent().getClassName());
        Activity a = TestEvent.start(landing);
        TestEvent.idle();
        Button first = (Button) a.findViewById(R.id.activity_landing_btn_1);
        assertEquals("Sample Expo 2027", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Private Summit", ((Button) a.findViewById(R.id.activity_landing_btn_2)).getText().toString());
        first.performClick();
        TestEvent.idle();
        // The first button's dialog fills a WebView through loadDataWithBaseURL; only the end of
        // the data is checked, so markup before the closing paragraph does not matter.
        WebView info = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.info_webview);
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.endsWith("<p>Hall A, 12-14 May 2027</p>"));
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.activity_landing_btn_projects).performClick();
        TestEvent.idle();
        Dialog lobby = ShadowDialog.getLatestDialog();
        ListView list = (ListView) lobby.findViewById(R.id.mintlobby_listview);
        // Robolectric builds no child views for a ListView by itself; populateItems creates them
        // from the adapter so the item click below has a row to act on.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        lobby.findViewById(R.id.lobby_mint_button).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.dialog_search_person_edittext)).setText(" EXPO");
        search.findViewById(R.id.dialog_search_person_btn_search).performClick();
        // The lobby's own ListView is read again after the search, so the filter works in place on
        // that list's adapter.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent splash = TestEvent.next(a);
        assertEquals(Activity_Splash.class.getName(), splash.getComponent().getClassName());
        // PROJID_FINAL is static state on RESTManager; choosing the only remaining entry sets it
        // to "1294".
        assertEquals("1294", RESTManager.PROJID_FINAL);
    }

    @Test
    @Config(qualifiers = "mcc003")
    public void projectCodeOpensItsProject() {
        // Unlike the landing test, point is given "140" here.
        TestEvent.point("140");
        Activity entry = TestEvent.start(TestEvent.next(Robolectric.buildActivity(Activity_Init.class).setup().get()));
        ((EditText) entry.findViewById(R.id.enter_code_edittext)).setText(" 1294 ");
        entry.findViewById(R.id.enter_code_button).performClick();
        Intent splash = shadowOf(entry).getNextStartedActivity();
        assertEquals(Activity_Splash.class.getName(), splash.getComponent().getClassName());
        // Splash is started in turn and must hand over to Activity_Home once the project is
        // loaded.
        assertEquals(Activity_Home.class.getName(), TestEvent.next(TestEvent.start(splash)).getComponent().getClassName());
        assertEquals("1294", RESTManager.PROJID);
        // The project's name is stored in the shared preferences under "ProjectName", readable
        // through a fresh EzSPHolder.
        assertEquals("Sample Expo 2027", new EzSPHolder(TestEvent.app()).getString("ProjectName"));
    }
}
