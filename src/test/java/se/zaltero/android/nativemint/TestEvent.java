package se.zaltero.android.nativemint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.leadingage.Activity_Init;
import stubs.platform.PlatformServer;

/**
 * What every screen test needs: the platform stand-in (started once), the app pointed at it, the app's own
 * first start (Init, Splash and its download) and a sign-in through ProfileManager, as the app does them.
 */
public final class TestEvent {

    /**
     * One server is shared by every test in the JVM; point() resets it rather than starting
     * another.
     */
    public static final PlatformServer SERVER;

    static {
        // A throw here surfaces as ExceptionInInitializerError on first use of TestEvent, and as
        // NoClassDefFoundError on every use after that.
        try {
            SERVER = PlatformServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TestEvent() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the app at the stand-in and the sample event (project 1294). */
    public static void point() {
        point("1294");
    }

    /** Points the app at the stand-in, as it is at the start, and at a project of it (customer 10), as a build for that project. */
    public static void point(String project) {
        try {
            // reset() runs first, so the server is back at its start state before the app is
            // pointed at it.
            SERVER.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // commit() writes synchronously, so the URLs are in place before any screen built after
        // this call reads them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(RESTManager.BASE_URL_PREFERENCE, SERVER.baseUrl())
                .putString("chart_base_url", SERVER.baseUrl()).putString("payment_base_url", SERVER.baseUrl()).commit();
        // All five project ids and the statics below are set on every call, so values left by an
        // earlier test never carry over.
        RESTManager.PROJID = RESTManager.PROJID_FINAL = RESTManager.PROJID_PERMANENT = RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS = project;
        RESTManager.CUSTOMERID = "10";
        SPConstants.ISFIRSTTIMEDOWNLOAD = true;
        SPConstants.LASTMESSAGEID = SPConstants.LASTNOTIFICATIONID = "";
    }

    /**
     * Lets the main looper's clock run and waits for the AsyncTasks until both are quiet. The pool's count misses a
     * task just handed to a worker; AsyncTask's serial executor holds its task (mActive) until the task has run.
     */
    public static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Returns only after three checks in a row find nothing busy; any busy check starts the
        // count again. Each round advances the main looper's clock by 50 ms.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = serialTask() != null || pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            // The real sleep lets AsyncTask worker threads move on while the looper clock stands
            // still.
            sleep(busy ? 20 : 5);
        }
    }

    private static Object serialTask() {
        // SerialExecutor's execute and scheduleNext lock on the executor itself, so reading
        // mActive under the same lock sees a consistent value.
        synchronized (AsyncTask.SERIAL_EXECUTOR) {
            try {
                // If the platform's executor has no such field, the test fails here with
                // IllegalStateException.
                Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
                active.setAccessible(true);
                return active.get(AsyncTask.SERIAL_EXECUTOR);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the screen until it starts another one (up to 60 s) and returns that Intent, or null. */
    public static Intent next(Activity activity) {
        // Wall-clock limit. Each pass runs 50 ms of looper time and sleeps 10 ms of real time.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the Intent it returns, so each started screen is
            // reported once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep(10);
        }
        return null;
    }

    /** Starts the screen an Intent names, as the app started it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The Intent must name its component; an implicit Intent has none and fails here.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen through create, start, resume and visible, as on a device.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's first start on the sample event (project 1294); see firstStart(String). */
    public static Intent firstStart() {
        return firstStart("1294");
    }

    /** The app's first start: Activity_Init, then the screen it opens (Splash) and its download; the Intent that follows. */
    public static Intent firstStart(String project) {
        // point() runs before Activity_Init is built, so the first start already talks to the
        // server.
        point(project);
        Intent splash = next(Robolectric.buildActivity(Activity_Init.class).setup().get());
        return next(start(splash));
    }

    /** Signs a sample user in as Dialog_SignIn_Mint does (off the main thread, as the app's AsyncTask). */
    public static boolean signIn(final String user, final String pass) {
        // A local captured by the anonymous Runnable must be effectively final, so the one-slot
        // array carries the result out. join() makes the write visible here once the thread has
        // ended.
        final boolean[] ok = new boolean[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                ok[0] = new ProfileManager(app()).signInToMintJSON(user, pass) != null;
            }
        });
        t.start();
        try {
            t.join(30000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Lets the main looper run what the sign-in posted before the test goes on.
        idle();
        return ok[0];
    }

    /** The rows of a table in the app's current database (DBConstants.DBNAME). */
    public static int count(String table) {
        // Opened read-only on its own connection, beside the app's.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(DBConstants.DBNAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
