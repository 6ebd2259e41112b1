/*
 * Holds the PIN pad's digit labels and ties a field to the pad by suppressing the system keyboard.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The PIN pad's digits, and a field that takes input from the pad only. */
public class KeyboardUtil {
    /**
     * Copied into an ArrayList so the list can change in place, which a fixed-size Arrays.asList
     * list does not allow.
     */
    public static List<String> digits = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));

    /** Keeps the system keyboard away from the field. */
    public static void bind(EditText editText, Activity activity) {
        // The field still takes focus and shows a cursor, but focusing it no longer opens the
        // system keyboard.
        editText.setShowSoftInputOnFocus(false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
