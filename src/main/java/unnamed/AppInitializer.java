/*
 * Stores the Application in ApplicationHolder; it must run before any helper reads that field.
 */
package unnamed;

import android.app.Application;

/** App-wide set-up at process start: the application the helpers read their context from. */
public class AppInitializer {
    public static void init(Application application) {
        ApplicationHolder.application = application;
    }
}
