/*
 * One set-up step that delegates to ScreenUtil. Run it before anything reads those metrics.
 */
package unnamed;

import android.content.Context;

public class SdkInitializer {
    /** Screen metrics for the dp conversions and the H5 page's status bar height. */
    public static void init(Context context) {
        ScreenUtil.initScreenMetrics(context);
    }
}
