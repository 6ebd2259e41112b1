/*
 * Decodes standard Base64 text; malformed input makes Android's decoder throw
 * IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
