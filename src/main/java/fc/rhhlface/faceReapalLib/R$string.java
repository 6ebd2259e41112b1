/*
 * Integer identifier for the library's single string resource.
 */
package fc.rhhlface.faceReapalLib;

public final class R$string {
    public static final int app_name = 2131820660;
}
