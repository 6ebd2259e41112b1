/*
 * Keeps one timestamp shared by every caller, so a tap on one button soon after a tap on another
 * also counts as fast.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/** Debounces clicks: a second click within 500 ms of the last one is fast. */
public class ClickUtils {
    public static long lastClickTime;

    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // The time is updated even on a fast click, so taps every 300 ms stay fast until a gap of
        // 500 ms.
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
