/*
 * Integer identifiers for the library's launcher icon resources.
 */
package fc.rhhlface.faceReapalLib;

public final class R$mipmap {
    public static final int ic_launcher = 2131623946;
    public static final int ic_launcher_round = 2131623947;
}
