/*
 * Stores the application in ApplicationHolder. Call this before any helper that reads it, such as
 * FileProviderUtils.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class ModuleInitializer {
    /** Keeps the application for the helpers that need a context (preferences, resources, files). */
    public static void init(Context context) {
        ApplicationHolder.application = (Application) context.getApplicationContext();
    }
}
