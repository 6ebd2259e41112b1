/*
 * Restricts edits to a decimal number: at most one point, at most two digits after it, no extra
 * leading zero, and at most nine characters. Each rule clears replacement to reject the edit, and
 * the final return turns a cleared replacement into a refusal.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    public DecimalInputFilter() {
        //允许输入数字和"."
        Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        String replacement = source.toString();
        final String current = dest.toString();

        // Deletions arrive with an empty source, so returning the empty string lets them through.
        if (TextUtils.isEmpty(replacement)) {
            return "";
        }

        // With text "0", anything but a point is refused, so "05" cannot form. In "0.5", typing at
        // position 1 is refused.
        if (current.startsWith("0")) {
            //不为小数点 则不允许输入
            if (!TextUtils.equals(".", source) && current.length() == 1) {
                replacement = "";
            }

            //包含小数点的
            if (current.contains(".")) {

                //替换的位置在小数点之前（不在首位）时不允许输入
                if (dstart <= current.indexOf(".") && dstart > 0) {
                    replacement = "";
                }
            } else {
                //这种是无小数点的情况

                //不在首
                if (dstart != 0 && current.length() != 1) {
                    replacement = "";
                }
            }

        }

        // A zero in front of existing text is refused ("12" cannot become "012"), except before a
        // leading point, so ".5" may become "0.5".
        if (!TextUtils.isEmpty(current) && dstart == 0 && TextUtils.equals("0", replacement)) {
            //直接在开头输入0
            if (!current.startsWith(".")) {
                replacement = "";
            }
        }

        // A second point is refused, as is a point at the front of non-empty text.
        if (!TextUtils.isEmpty(current) && current.contains(".") && TextUtils.equals(".", replacement)) {
            replacement = "";
        } else if (!TextUtils.isEmpty(current) && dstart == 0 && TextUtils.equals(".", replacement)) {
            replacement = "";
        }


        if (!TextUtils.isEmpty(current) && current.length() > 0 && ".".equals(replacement)) {
            //不允许
            if (current.endsWith(".") || current.startsWith(".")) {
                replacement = "";
            }
        }

        // An empty field cannot start with a point.
        if (TextUtils.isEmpty(current) && TextUtils.equals(replacement, ".")) {
            replacement = "";
        }

        //以.开头
        if (current.startsWith(".") && dstart != 0) {
            replacement = "";
        }

        //只允许两位小数
        if (!current.contains(".") && TextUtils.equals(".", replacement)) {
            // Inserting a point into "1234" at position 1 leaves 3 characters after it, more than
            // two decimals, so it is refused.
            int tempint = current.length() - dstart;
            if (tempint > 2) {

                replacement = "";
            }
        } else {

            if (current.contains(".")) {
                // In "1.25" the point is at 1 and 4 - 1 = 3, so input at position 4 is refused.
                int index = current.indexOf(".");
                int tempint = current.length() - index;
                if (dstart > index) {
                    if (tempint >= 3) {
                        replacement = "";
                    }
                }
            }
        }


        //长度为 9 时不再允许输入
        if (!TextUtils.isEmpty(current) && current.length() == 9) {
            // At nine characters every insertion is refused, but deletions still pass through the
            // early return.
            replacement = "";
        }

        // An accepted input replaces the selected text (none for a plain insertion): typing "5"
        // over "12" selected in "123" gives "53". A refused one keeps the selection as it is.
        return TextUtils.isEmpty(replacement) ? dest.subSequence(dstart, dend).toString() : replacement;
    }


}
