/*
 * A builder: set requestCode and permissions, then call request, which passes them unchanged to
 * ActivityCompat.
 */
package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks for runtime permissions; the answer arrives in the activity's onRequestPermissionsResult. */
public class PermissionRequest2 {
    public final Activity activity;
    /**
     * Stays 0 if never set. It comes back as the requestCode of the result.
     */
    public int requestCode;
    public String[] permissions = new String[0];

    public PermissionRequest2(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest2 requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest2 permissions(String... permissions) {
        // The varargs array is kept as given and replaces any earlier list.
        this.permissions = permissions;
        return this;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
