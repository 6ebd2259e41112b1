/*
 * show posts to the main looper, so callers on any thread can show a toast. It uses appContext,
 * which must be set before the post runs.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /** Set by WzSdk.init; the wz screens toast through it. */
    public static Context appContext;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** From any thread: the toast is shown on the main thread. */
    public static void show(String text) {
        new Handler(Looper.getMainLooper()).post(() -> showToast(appContext, text));
    }
}
