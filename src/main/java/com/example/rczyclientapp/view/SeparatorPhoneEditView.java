/*
 * Keeps a phone field in 3-4-4 form as the user types. A TextWatcher runs every change through
 * format and writes the result back, and getPhoneCode strips the spaces again.
 */
package com.example.rczyclientapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A mobile number field shown as "138 0000 0000"; getPhoneCode gives the bare digits. */
public class SeparatorPhoneEditView extends AppCompatEditText {

    public SeparatorPhoneEditView(Context context) {
        this(context, null);
    }

    public SeparatorPhoneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String formatted = format(s.toString());
                // Replacing the text fires afterTextChanged again. The second pass finds the text
                // already formatted and stops, which ends the loop.
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }

    /** At most 11 digits, split 3-4-4. */
    public static String format(String text) {
        // Any non-digit, including the spaces added earlier, is dropped before the digits are
        // regrouped.
        String digits = text.replaceAll("\\D", "");
        // A twelfth digit and anything after it are cut off.
        if (digits.length() > 11) digits = digits.substring(0, 11);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // "13800000000" becomes "138 0000 0000", and "1380" becomes "138 0".
            if (i == 3 || i == 7) out.append(' ');
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    public String getPhoneCode() {
        // Null text gives an empty string.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
