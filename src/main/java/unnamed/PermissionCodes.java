/*
 * Distinct codes, so one result handler can tell apart the requests of the three rows.
 */
package unnamed;

/** Request codes of the permission settings rows. */
public class PermissionCodes {
    public static final int LOCATION = 2001;
    public static final int CAMERA = 2002;
    public static final int PHOTO = 2003;
}
