/*
 * Int codes from 1001 through 1012 with no gaps, which tell apart the screens started for a
 * result, plus one intent extra key.
 */
package unnamed;

/** Request codes of the SDK screens (distinct, 16 bits, clear of 3000-3002 and uCrop's 69). */
public class RequestCodes {
    /**
     * A new code continues at 1013, which keeps every code distinct and inside the 16-bit range.
     */
    public static final int LOCATION = 1001;
    public static final int PHOTO = 1002;
    public static final int OIL_PIC = 1003;
    public static final int DASHBOARD = 1004;
    public static final int PLATE = 1005;
    public static final int CAPITAL = 1006;
    public static final int QR_SCAN = 1007;
    public static final int APP_DOWNLOAD = 1008;
    public static final int QR_RESULT = 1009;
    public static final int CAMERA = 1010;
    public static final int GALLERY = 1011;
    public static final int WEB_PERMISSION = 1012;
    public static final String EXTRA_QR_CODE = "qr_code";
}
