/*
 * Limits an amount field's input by installing DecimalInputFilter.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.EditText;

/** Input rules for amount fields. */
public class EditTextUtils {

    /** Digits and one dot, at most two decimals and nine characters (DecimalInputFilter). */
    public static void setMoneyFilter(EditText editText) {
        // setFilters replaces every filter already on the field, including a maxLength set in the
        // layout.
        editText.setFilters(new InputFilter[]{new DecimalInputFilter()});
    }
}
