/*
 * Compares and scales amounts kept as text by parsing them to BigDecimal, so no binary rounding
 * creeps in.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts as typed, decimal strings compared and scaled exactly. Text that is no number yet ("", ".")
 * compares as false either way.
 */
public class AmountUtils {

    /** a > b */
    public static boolean greaterThan(String a, String b) {
        BigDecimal x = parse(a), y = parse(b);
        // compareTo ignores scale, so "10.00" and "10" are equal: greaterThan gives false and
        // greaterOrEqual gives true.
        return x != null && y != null && x.compareTo(y) > 0;
    }

    /** a >= b */
    public static boolean greaterOrEqual(String a, String b) {
        BigDecimal x = parse(a), y = parse(b);
        return x != null && y != null && x.compareTo(y) >= 0;
    }

    /** a × b rounded half up to scale decimals, e.g. ("12.34", "100", 0) gives "1234". */
    public static String multiply(String a, String b, int scale) {
        // Both inputs must parse; otherwise parse returns null here and the call throws. E.g.
        // ("0.125", "1", 2) gives "0.13".
        return parse(a).multiply(parse(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal parse(String text) {
        try {
            // Surrounding spaces are dropped; null text throws inside the try and also yields
            // null.
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
