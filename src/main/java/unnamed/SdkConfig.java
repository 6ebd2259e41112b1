/*
 * Static settings read by the pay code. baseUrl starts empty rather than null, and the other
 * fields stay null until set.
 */
package unnamed;

/** The native pay SDK's configuration, set once by PaymentSdk.setupConfig. */
public class SdkConfig {
    public static String baseUrl = "";
    public static String merchantId;
    public static String notifyUrl;
    public static String certificate;
    public static String keyStore;
    public static String keyPassword;
    /** Colour of the pay dialogs' buttons, "#RRGGBB"; null keeps the layout's. */
    public static String themeColor;
}
