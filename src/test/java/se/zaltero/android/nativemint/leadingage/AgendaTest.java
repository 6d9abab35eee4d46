package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @Test
    public void explore() {
        BaseMenuActivity home = (BaseMenuActivity) TestEvent.start(TestEvent.firstStart());
        TestEvent.idle();
        home.gotoModule("3", "996633");
        Intent i = shadowOf(home).getNextStartedActivity();
        System.out.println("NEXT " + i + " " + i.getExtras());
        BaseMenuActivity c = (BaseMenuActivity) TestEvent.start(i);
        TestEvent.idle();
        c.gotoModuleChild("3", 1);
        i = shadowOf(c).getNextStartedActivity();
        System.out.println("NEXT " + i + " " + i.getExtras());
        BaseMenuActivity a = (BaseMenuActivity) TestEvent.start(i);
        TestEvent.idle();
        ListView list = ((android.view.View) a.findViewById(R.id.clear).getParent()).findViewById(R.id.list);
        System.out.println("ADAPTER " + list.getAdapter());
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            Object o = list.getAdapter().getItem(k);
            System.out.println("ROW " + (o instanceof Agenda ? ((Agenda) o).getHeader() + " day " + ((Agenda) o).getDayNo() : o));
        }
        list.performItemClick(null, 0, 0);
        i = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + i + " " + i.getExtras());
        BaseMenuActivity d = (BaseMenuActivity) TestEvent.start(i);
        TestEvent.idle();
        android.widget.LinearLayout sp = d.findViewById(R.id.speaker_layout);
        for (int k = 0; k < sp.getChildCount(); k++)
            System.out.println("SPEAKER " + ((android.widget.TextView) sp.getChildAt(k).findViewById(R.id.name)).getText());
        d.findViewById(R.id.menu_right_button).performClick();
        TestEvent.idle();
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
