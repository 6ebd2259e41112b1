/*
 * Gathers shared constants: SMS code types, flag keys, and request and result codes that pair
 * activity results and permission requests with their handlers. Some names are aliases of one
 * value, so a handler matching either name catches both.
 */
package unnamed;

/** Keys, codes and request numbers the app's screens share. */
public class Constants {
    /** SMS code types: [0] login, [1] registration, [2] password reset. */
    public static final int[] CODE_TYPES = {1, 2, 3};

    /** Key of the login password's encryption (PasswordEncryptor); the server decrypts with the same key. */
    public static final String ENCRYPT_KEY = "Rz1rA5nL0uVu1WvN";

    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    public static final String GUIDE_SHOWN_KEY = "guide_shown";

    public static final int PERMISSION_CODE = 1001;
    /**
     * Same value as PERMISSION_CODE, 1001; REQUEST_PERMISSION is a different code, 1007.
     */
    public static final int REQUEST_CODE_PERMISSION = PERMISSION_CODE;
    public static final int REQUEST_PERMISSION = 1007;
    public static final int REQUEST_CAMERA = 1002;
    public static final int REQUEST_GALLERY = 1003;
    public static final int REQUEST_TAKE_PHOTO = 1004;
    public static final int REQUEST_PICK_PHOTO = 1005;
    /**
     * Alias of REQUEST_PICK_PHOTO, 1005.
     */
    public static final int REQUEST_CODE_CHOOSE_PHOTO = REQUEST_PICK_PHOTO;
    public static final int REQUEST_CODE_LOCATION = 1006;

    /**
     * Kept in a separate range from the 100x request codes so the two don't clash.
     */
    public static final int RESULT_CODE_SCAN = 2001;

    /** The pay-password pages MyWebViewActivity opens. */
    public enum PayType {
        SET, UPDATE, FORGET, MICCPAY, CANCELMICCPAY, CHANGEPAYMOBILE
    }

    /** Why a permission is asked, for PermissionTipDialog. */
    public enum PermissionType {
        CAMERA_TYPE, READ_WRITE_EXTERNAL_TYPE
    }
}
