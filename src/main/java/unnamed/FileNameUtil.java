/*
 * Joins the current time in milliseconds and eight random UUID characters into a file stem.
 */
package unnamed;

import java.util.UUID;

public class FileNameUtil {
    /** A unique file stem. */
    public static String newName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }
}
