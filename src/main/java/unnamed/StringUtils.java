/*
 * Null-tolerant helpers: isEmpty treats null as empty, and safeString turns null into "".
 */
package unnamed;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }
}
