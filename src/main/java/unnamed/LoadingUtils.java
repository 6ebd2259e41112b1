/*
 * Keeps one non-cancelable "加载中..." dialog per activity in a map keyed by that activity. show
 * reuses the dialog, and hide removes and dismisses it, so the next show builds a new one. These
 * calls touch dialogs directly and so belong on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** One loading spinner per screen. */
public class LoadingUtils {
    private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<>();

    public static void showLoading(Activity activity) {
        // A finishing activity gets no dialog, because adding a window to it can fail.
        if (activity.isFinishing()) return;
        ProgressDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            dialogs.put(activity, dialog);
        }
        // Reached for new and reused dialogs alike. A dialog that is already showing stays as it
        // is.
        dialog.show();
    }

    public static void hideLoading(Activity activity) {
        // Because the entry is removed first, the next showLoading always creates a fresh dialog,
        // and a hide with no show before it does nothing.
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The spinner of the screen that context is; other contexts have none. */
    public static void show(Context context) {
        if (context instanceof Activity) showLoading((Activity) context);
    }

    public static void dismiss(Context context) {
        if (context instanceof Activity) hideLoading((Activity) context);
    }
}
