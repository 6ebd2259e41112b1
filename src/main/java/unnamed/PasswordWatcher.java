/*
 * Reads and writes the dialog's editText, textViews and callback directly, so these must be set
 * before the first edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows the typed PIN as dots in the dialog's six slots, and hands on the PIN once six digits are typed. */
public class PasswordWatcher implements TextWatcher {
    private final PasswordKeyboardDialog dialog;

    public PasswordWatcher(PasswordKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the cursor at the end so the next digit is appended. This changes no text, so it
        // does not set off the watcher again.
        dialog.editText.setSelection(s.length());
        for (int i = 0; i < dialog.textViews.length; i++) {
            // Every slot is rewritten, so deleting also clears slots; e.g. "123" fills three slots
            // and empties the rest.
            dialog.textViews[i].setText(i < s.length() ? "●" : "");
        }
        // Fires only when the length equals the slot count. A null callback skips it.
        if (s.length() == dialog.textViews.length && dialog.callback != null) {
            dialog.callback.onPasswordEntered(s.toString());
        }
    }
}
