/*
 * Integer identifiers for the library's dialog and theme styles.
 */
package fc.rhhlface.faceReapalLib;

public final class R$style {
    public static final int DialogAnim = 2131886323;
    public static final int PayKeyBoardDialog = 2131886342;
    public static final int Theme_RonngbaoLib = 2131886582;
}
