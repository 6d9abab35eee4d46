package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.database.DBWriter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDownloadsTheEventAndGoesHome() {
        Intent next = TestEvent.firstStart();
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
    }
}
