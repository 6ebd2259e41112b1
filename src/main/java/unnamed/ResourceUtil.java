/*
 * Looks up strings and drawable ids through ApplicationHolder's application, so callers pass no
 * Context.
 */
package unnamed;

import android.content.Context;

public class ResourceUtil {
    public static String getString(int id) {
        return ApplicationHolder.getApplication().getString(id);
    }

    public static String getString(int id, Object... args) {
        return ApplicationHolder.getApplication().getString(id, args);
    }

    /** The drawable (or mipmap) of that name, 0 if none. */
    public static int getDrawableId(String name) {
        Context context = ApplicationHolder.getApplication();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // A drawable of that name wins. Mipmap is tried only when the drawable lookup gives 0, and
        // 0 from both lookups is returned.
        return id != 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
