package unnamed;

/** Codes the server sends in push messages and answers. */
public class ResponseCodes {
    /** The account logged in elsewhere: this device is logged out. */
    public static final String LOGOUT_CODE = "401";
}
