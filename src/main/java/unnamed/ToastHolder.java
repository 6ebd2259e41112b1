/*
 * Two shared static slots that stay null until some code builds the toast and its text view.
 */
package unnamed;

import android.widget.TextView;
import android.widget.Toast;

/** The pay SDK's one custom toast, built on first use. */
public class ToastHolder {
    public static Toast toast;
    public static TextView toastText;
}
