/*
 * Integer identifiers for the library's color resources, which code refers to by field name rather
 * than by value.
 */
package fc.rhhlface.faceReapalLib;

public final class R$color {
    public static final int black = 2131099692;
    public static final int purple_200 = 2131099951;
    public static final int purple_500 = 2131099952;
    public static final int purple_700 = 2131099953;
    public static final int teal_200 = 2131100015;
    public static final int teal_700 = 2131100016;
    public static final int white = 2131100064;
}
