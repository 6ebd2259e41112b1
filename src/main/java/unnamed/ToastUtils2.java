/*
 * One static context for toasts. show must run on a thread with a looper, and only after context
 * is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/** Short toasts on the application context, which MyApp sets. */
public class ToastUtils2 {
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
