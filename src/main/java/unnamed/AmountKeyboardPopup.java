/*
 * Shows a popup keypad that edits one EditText directly: each tagged key view calls press, which
 * writes into the field's Editable at the current selection, so the field's input filters and text
 * watchers see every key. The popup holds no text of its own. The target field can be swapped with
 * setEditText, and press always reads the current one. Confirm only forwards to onConfirmListener,
 * which the caller sets.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbetor.xian.R;

/**
 * The amount keypad at the bottom of a money screen: its keys type digits and the dot into the field
 * at the cursor (through the field's input filters), the delete key removes the character before it,
 * and the confirm key calls the confirm listener.
 */
public class AmountKeyboardPopup extends PopupWindow {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public EditText editText;
    public TextView tipTv;
    public TextView confirmTv;
    public OnConfirmListener onConfirmListener;

    /** focusable false leaves the focus, and so the cursor, in the field. */
    public AmountKeyboardPopup(Context context, boolean focusable, EditText editText) {
        // Inflated without a parent, so the popup's own size rules apply: full width, and as tall
        // as its content.
        super(LayoutInflater.from(context).inflate(R.layout.popup_amount_keyboard, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        this.editText = editText;
        View root = getContentView();
        tipTv = root.findViewById(R.id.keyboard_tip_tv);
        confirmTv = root.findViewById(R.id.keyboard_confirm_tv);
        confirmTv.setOnClickListener(v -> {
            // With no listener set, a confirm tap does nothing.
            if (onConfirmListener != null) onConfirmListener.onConfirm();
        });
        bindKeys(root);
    }

    /** Every view tagged with a key ("0"-"9", ".", "delete") is a key. */
    private void bindKeys(View view) {
        // Any String tag binds the view, and the tag text is what gets typed, so a tag other than
        // "delete" is inserted as it stands.
        if (view.getTag() instanceof String) {
            final String key = (String) view.getTag();
            view.setOnClickListener(v -> press(key));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks the whole tree depth first, so keys may sit inside nested rows.
            for (int i = 0; i < group.getChildCount(); i++) bindKeys(group.getChildAt(i));
        }
    }

    public void press(String key) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        // A negative start means the field has no selection; typing then goes to the end, as if
        // the cursor were after the last character.
        if (start < 0) start = end = text.length();
        if (!"delete".equals(key)) {
            // Replaces a selected range, or inserts at the cursor when start equals end; e.g.
            // "12.3" with the cursor at 4 and key "4" gives "12.34".
            text.replace(start, end, key);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public void setConfirmText(String text) {
        confirmTv.setText(text);
    }

    /** A line above the keys; none when empty. */
    public void setTip(String tip) {
        tipTv.setText(tip);
        // TextUtils.isEmpty is true for null as well as "", so both hide the line and free its
        // space.
        tipTv.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /** Falls in step with text set from outside: typing goes on at its end. */
    public void refresh() {
        editText.setSelection(editText.length());
    }

    public void close() {
        dismiss();
    }
}
