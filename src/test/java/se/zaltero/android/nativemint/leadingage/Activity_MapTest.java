package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;

import com.galtanor.slutilities.service.SLIndoorLocationService;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.map.LongLatService;
import se.zaltero.android.nativemint.map.Map;
import stubs.navigation.NavigationServer;
import unnamed.NavigationSettings;

@RunWith(RobolectricTestRunner.class)
public class Activity_MapTest {

    @Test
    public void showsThePositionItIsGiven() throws Exception {
        NavigationServer navigation = new NavigationServer();
        NavigationSettings.getInstance().serverAddress = navigation.address();
        TestEvent.start(TestEvent.firstStart());
        Application app = (Application) TestEvent.app();
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(app, Activity_Map.class).putExtra("userID", 101)).create();
        // for a signed-in user the map starts the positioning service too
        assertEquals(LongLatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the host's part: it runs the service the map started, here with a position to give, and hands its binder to the binding
        Intent start = shadowOf(app).getNextStartedService();
        // 20 m north of the sample hall's origin, on its first floor
        start.putExtra(SLIndoorLocationService.MOCKUPLOCATION, new SLLocationState(new SLCoordinate3D(59.3293 + 20 / 111_132.0, 18.0686, new FloorNr(1)), 3, SLLocationStatus.CONFIRMED));
        SLIndoorLocationService service = Robolectric.buildService(SLIndoorLocationService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SLIndoorLocationService.class), service.onBind(start));
        controller.start().postCreate(null).resume().visible();
        for (long until = System.currentTimeMillis() + 15000; Math.abs(Activity_Map.map.pos.getY() - 30) > 0.5 && System.currentTimeMillis() < until; ) {
            TestEvent.idle();
        }
        Map map = Activity_Map.map;
        Canvas canvas = new Canvas();
        map.draw(canvas);

        // the floor plan's origin is its pixel (40, 50), at 1 pixel a metre, north up: the dot is drawn on (40, 30)
        ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(canvas).getDrawnCircle(1);
        assertEquals(map.getAdjustedXpos() + 40 * Activity_Map.scaleFactor, dot.centerX, 1);
        assertEquals(map.getAdjustedYpos() + 30 * Activity_Map.scaleFactor, dot.centerY, 1);
        // the mockup's thread would go on broadcasting positions into the tests that follow
        service.onDestroy();
        navigation.stop();
    }
}
