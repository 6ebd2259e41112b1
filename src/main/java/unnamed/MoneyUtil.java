/*
 * Divides two decimal strings with half-up rounding, e.g. "2" / "3" at scale 2 gives "0.67". A
 * zero divisor or non-numeric text throws.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtil {
    /** a / b at the given scale ("12345" / "100" -> "123.45"). */
    public static String divide(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).toPlainString();
    }
}
