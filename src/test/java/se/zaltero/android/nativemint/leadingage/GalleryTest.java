/*
 * Robolectric test of the gallery module, plus two helpers that other tests in the package reuse.
 * open() resets the app, signs in when a user is given and opens a module through Home, and
 * until() idles the app until a condition holds. The test waits for the picture grid to fill and
 * opens one picture's pager screen. It then writes a PNG to external storage, answers the camera
 * chooser, enters a comment and uploads. Last, it downloads the published photos again and checks
 * that the new comment comes first.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The app's first start, a sign-in (none when user is null), then Home's menu opens the module as the app does. */
    static Activity open(String module, String user, String pass) {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        // A null user skips sign-in, so a module can be opened signed out.
        if (user != null) assertTrue(TestEvent.signIn(user, pass));
        home.gotoModule(module, "");
        // The module's intent is taken from Home's started activities and launched, then idled so
        // its first loads run.
        Activity screen = TestEvent.start(shadowOf(home).getNextStartedActivity());
        TestEvent.idle();
        return screen;
    }

    /** Runs the app (looper and background tasks) until the condition holds, up to 30 s. */
    static void until(BooleanSupplier done) {
        // The 30 s limit only ends the wait; after a timeout the caller's next assertion reports
        // what failed.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) TestEvent.idle();
    }

    @Test
    public void galleryShowsThePublishedPicturesOpensOneAndUploadsAPicture() throws Exception {
        Activity grid = open("5", "anna@example.org", "anna1");
        final LinearLayout rows = (LinearLayout) grid.findViewById(R.id.picture_layout);
        until(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        // The first row's second child is its right-hand column, and that column's second child is
        // the picture clicked to open the pager.
        ViewGroup right = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        right.getChildAt(1).performClick();
        Activity pager = TestEvent.start(shadowOf(grid).getNextStartedActivity());
        assertEquals("Setting up Hall A", ((TextView) pager.findViewById(R.id.comment)).getText().toString());

        // The PNG is written to mint_temp_picture.png under external storage; mkdirs makes the
        // directory if it is missing, and the 300 by 200 bitmap is compressed losslessly.
        File picture = new File(Environment.getExternalStorageDirectory(), "mint_temp_picture.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        grid.findViewById(R.id.menu_right_button).performClick();
        // The camera button starts an ACTION_CHOOSER for a result, and answering it with RESULT_OK
        // and no data brings up the comment dialog.
        Intent chooser = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK, null);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.cameracomment_edittext)).setText("Our stand");
        comment.findViewById(R.id.cameracomment_btn_upload).performClick();
        // The upload runs in the background, so the test idles until a toast exists and then
        // expects the success text.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(grid.getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_success), ShadowToast.getTextOfLatestToast());

        // Downloading again into the local database makes the check read what the server now
        // publishes.
        new RESTManager(grid).getPhotosAndSaveToDB();
        Cursor c = new DBWriter(grid).getPublishedPhotos();
        String comments = "";
        while (c.moveToNext()) comments += c.getString(c.getColumnIndex("Comment")) + ";";
        assertTrue(comments, comments.startsWith("Our stand;"));
    }
}
