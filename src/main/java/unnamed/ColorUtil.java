/*
 * Resolves a colour resource against the application context, so MyApp must be set up before the
 * first call.
 */
package unnamed;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.example.rczyclientapp.MyApp;

/** Colour resources read through the application context. */
public class ColorUtil {
    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(MyApp.getAppContext(), id);
    }
}
