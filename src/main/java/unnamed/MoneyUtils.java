/*
 * Rounds numeric text half-up to a fixed scale for display, e.g. ("2.345", 2) gives "2.35".
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money for display. */
public class MoneyUtils {

    /** The value with scale decimals, e.g. ("12.5", 2) gives "12.50"; "" when it is no number. */
    public static String format(String value, int scale) {
        try {
            // A null value fails at trim and is caught like bad text.
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
