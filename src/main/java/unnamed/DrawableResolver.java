/*
 * Turns a drawable's resource name into its id by reflection on the generated R.drawable class.
 */
package unnamed;

import com.dalbetor.xian.R;

/** Finds a drawable of the app by its resource name. */
public class DrawableResolver {

    /** The id of R.drawable.name, or -1 when there is none. */
    public static int getDrawableId(String name) {
        try {
            // R fields are static, so getInt takes no instance. An unknown or null name ends in
            // the catch.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
