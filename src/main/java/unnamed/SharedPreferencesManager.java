/*
 * Keeps one preferences handle, tied to the most recent Context passed in.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesManager {
    private static SharedPreferencesManager instance = null;
    private static Context context = null;
    public SharedPreferences preferences = null;

    private SharedPreferencesManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("SLSharedPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesManager getInstance(Context context) {
        // A Context not equal to the previous one replaces the instance, so callers that alternate
        // contexts get new objects, all opening the same file name.
        if (instance == null || !context.equals(SharedPreferencesManager.context)) {
            SharedPreferencesManager.context = context;
            instance = new SharedPreferencesManager(context);
        }
        return instance;
    }
}
