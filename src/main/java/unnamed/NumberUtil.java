/*
 * Compares decimal strings and checks for short digit-only text.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberUtil {
    /** a > b as numbers; false when either is empty or not a number. */
    public static boolean isGreaterThan(String a, String b) {
        try {
            // BigDecimal compares by value, so "1.0" is not greater than "1".
            return new BigDecimal(a).compareTo(new BigDecimal(b)) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Digits only, as the readings are parsed with Integer.parseInt. */
    public static boolean isNumber(String s) {
        // At most nine digits, so 999999999 still fits an int.
        return s != null && s.matches("\\d{1,9}");
    }
}
