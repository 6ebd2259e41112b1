/*
 * Static token slot. saveToken overwrites it, and getToken returns null until a token is first
 * saved.
 */
package unnamed;

/** The user token the page hands over; ApiClient sends it with every request (AuthInterceptor). */
public class UserSession {
    public static String token;

    public static void saveToken(String token) {
        UserSession.token = token;
    }

    public static String getToken() {
        return token;
    }
}
