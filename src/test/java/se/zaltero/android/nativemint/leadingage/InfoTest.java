/*
 * Robolectric tests for four content screens: an info module page, a social module, the documents
 * list with its reader, and the guides shown after an app update. Each test resets the app through
 * TestEvent.firstStart and opens a screen from Home or directly by intent. It then follows the
 * started intents with TestEvent.next or the shadow's next started activity. web() returns the
 * webview that the info, social and reader screens share under one id.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.jmg18.R;

/** Info pages, social pages, documents and guides, opened from Home and its menus. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private static WebView web(android.app.Activity screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }

    @Test
    public void infoModuleShowsItsStoredPageAndMailLinkStartsMail() {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        // Module 2 leads to a list of two child pages, and row 0 starts Activity_Info.
        home.gotoModule("2", "501");
        Activity_HomeNew_ChildList children = (Activity_HomeNew_ChildList) TestEvent.start(TestEvent.next(home));
        ListView rows = (ListView) children.findViewById(R.id.list);
        assertEquals(2, rows.getCount());
        rows.performItemClick(null, 0, 0);
        Intent info = TestEvent.next(children);
        assertEquals(Activity_Info.class.getName(), info.getComponent().getClassName());
        Activity_Info screen = (Activity_Info) TestEvent.start(info);
        // The page is loaded as data with a base URL rather than fetched, so the stored HTML is
        // searched for its text.
        assertTrue(shadowOf(web(screen)).getLastLoadDataWithBaseURL().data.contains("Two days of talks"));
        // The client must claim the mailto URL by returning true and start mail instead; the
        // started intent carries the send intent in EXTRA_INTENT.
        assertTrue(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), "mailto:info@example.org"));
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void socialModuleLoadsItsUrl() {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        home.gotoModule("8", "339966");
        Intent social = TestEvent.next(home);
        Activity_Socialmedia screen = (Activity_Socialmedia) TestEvent.start(social);
        assertEquals(TestEvent.SERVER.baseUrl() + "/community", shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void documentsListOpensTheReaderOnADocument() {
        TestEvent.start(TestEvent.firstStart());
        Activity_DocumentsList list = (Activity_DocumentsList) TestEvent.start(
                new Intent(TestEvent.app(), Activity_DocumentsList.class).putExtra("headerTitle", "DOCUMENTS"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        // A RecyclerView makes its child views only in layout, so it is measured and laid out at
        // 480 by 800 before its first child is read.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Floor guide", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent read = shadowOf(list).getNextStartedActivity();
        assertEquals("601", read.getStringExtra("documentID"));
        Activity_DocumentReader reader = (Activity_DocumentReader) TestEvent.start(read);
        TestEvent.idle();
        String url = shadowOf(web(reader)).getLastLoadedUrl();
        // The reader opens the document in the bundled pdf.js viewer page, passing it as the file
        // parameter.
        assertTrue(url, url.startsWith("file:///android_asset/pdfjs/web/viewer.html?file="));
    }

    @Test
    public void guidesPageThroughTheSampleGuidesAfterAnUpdate() {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        // The update button starts one screen, which starts another, and the guides then show in a
        // dialog with a two-page pager.
        home.findViewById(R.id.menu_updateapp).performClick();
        TestEvent.start(TestEvent.next(TestEvent.start(TestEvent.next(home))));
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to page 1 shows that the second guide page exists.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }
}
