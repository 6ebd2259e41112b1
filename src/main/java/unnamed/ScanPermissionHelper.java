/*
 * Sets a fixed request code and the camera permission on the request builder, then sends the
 * request.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;

/** Asks for the camera the QR scanner needs. */
public class ScanPermissionHelper {
    public static void request(Activity activity) {
        PermissionRequest2 request = PermissionUtils.request(activity);
        request.requestCode(PermissionCodes.CAMERA);
        request.permissions(Manifest.permission.CAMERA);
        request.request();
    }
}
