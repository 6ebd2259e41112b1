/*
 * Process-wide. The page openers throw while it is still empty.
 */
package unnamed;

/** Base URL of the wallet web SDK; set by RbPaySdk.init, empty until then. */
public class ServerConfig {
    public static String baseUrl = "";
}
