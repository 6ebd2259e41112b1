package unnamed;

import android.app.ProgressDialog;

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
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
