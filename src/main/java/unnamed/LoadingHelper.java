/*
 * Keeps one ProgressDialog for the web SDK pages in a static instance. show and the static dismiss
 * post to the main looper, so they can be called from any thread and run in call order. Showing
 * always dismisses the previous dialog first, so at most one is on screen.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/** The one loading spinner of the web SDK pages. */
public class LoadingHelper {
    private static final LoadingHelper INSTANCE = new LoadingHelper();
    public ProgressDialog progressDialog;

    public static LoadingHelper getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // Dismissing a dialog whose window is already gone can throw, so the exception is
                // only printed.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A blocking progress dialog over the activity; callable from any thread. */
    public static void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // This is checked when the post runs, because the activity may have started finishing
            // after the post was made.
            if (activity.isFinishing()) return;
            INSTANCE.dismiss();
            INSTANCE.progressDialog = new ProgressDialog(activity);
            INSTANCE.progressDialog.setCancelable(false);
            INSTANCE.progressDialog.show();
        });
    }

    public static void dismiss(Activity activity) {
        new Handler(Looper.getMainLooper()).post(INSTANCE::dismiss);
    }
}
