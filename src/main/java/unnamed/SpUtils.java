/*
 * Boolean flags in one private preferences file, opened through the application on each call.
 * apply updates the in-memory copy at once, so a read right after a put sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences. */
public class SpUtils {
    public static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    public SharedPreferences preferences() {
        return ApplicationHolder.getApplication().getSharedPreferences("wz_sdk", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
