/*
 * Integer identifiers for the library's drawable resources.
 */
package fc.rhhlface.faceReapalLib;

public final class R$drawable {
    public static final int ac_bg = 2131230807;
    public static final int ic_launcher_background = 2131230872;
    public static final int ic_launcher_foreground = 2131230873;
}
