/*
 * Holds the credit web SDK's base URL in one static field.
 */
package unnamed;

/** Base URL of the credit web SDK; set by CapitalTools.init, empty until then. */
public class ApiConfig {
    public static String baseUrl = "";
}
