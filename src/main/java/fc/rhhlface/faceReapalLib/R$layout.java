/*
 * Integer identifiers for the library's two layout resources.
 */
package fc.rhhlface.faceReapalLib;

public final class R$layout {
    public static final int activity_rb_fr_pay = 2131492905;
    public static final int activity_rb_fr_webview = 2131492906;
}
