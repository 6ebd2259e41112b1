/*
 * Integer identifiers for the library's two animation resources.
 */
package fc.rhhlface.faceReapalLib;

public final class R$anim {
    public static final int dl_in = 2130772001;
    public static final int dl_out = 2130772002;
}
