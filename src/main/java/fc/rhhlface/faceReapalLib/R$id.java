/*
 * Integer identifiers for views looked up with findViewById.
 */
package fc.rhhlface.faceReapalLib;

public final class R$id {
    public static final int content = 2131296462;
    public static final int rl_loading = 2131296948;
    public static final int web_view = 2131297235;
}
