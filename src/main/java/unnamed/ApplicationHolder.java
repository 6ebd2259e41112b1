/*
 * Static holder for the Application; getApplication returns null until some code assigns the
 * field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;

public final class ApplicationHolder {

    @SuppressLint("StaticFieldLeak")
    public static Application application;

    public static Application getApplication() {
        return application;
    }

}
