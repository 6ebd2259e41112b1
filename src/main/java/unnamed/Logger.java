/*
 * Writes debug messages to logcat under one fixed tag.
 */
package unnamed;

import android.util.Log;

/** Debug log of the SDKs. */
public class Logger {
    public static void log(String message) {
        Log.d("WzSdk", message);
    }
}
