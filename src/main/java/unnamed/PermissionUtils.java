/*
 * Thin helpers around the AndroidX permission calls. request builds a PermissionRequest2, and
 * hasPermissions checks grants. onRequestPermissionsResult sorts the system's answer and hands it
 * to a PermissionCallback. isPermanentlyDenied only means something after a denial, because
 * shouldShowRequestPermissionRationale is also false before the first request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: check, request, hand the answer to a PermissionCallback. */
public class PermissionUtils {
    public static PermissionRequest2 request(Activity activity) {
        return new PermissionRequest2(activity);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list passes, and the first missing grant ends the loop with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Denied with "don't ask again": the system shows no rationale for it any more. */
    public static boolean isPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            // One such permission is enough for true. An empty list gives false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** onSucceed when every permission was granted, else onFailed with the denied ones. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is indexed in step with permissions, so both arrays must be the same
        // length. For example, [CAMERA, LOCATION] with [granted, denied] gives onFailed with
        // [LOCATION].
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Empty arrays: the request was interrupted, which counts as a cancellation
        if (permissions.length > 0 && denied.isEmpty()) {
            callback.onSucceed(requestCode, granted);
        } else {
            callback.onFailed(requestCode, denied);
        }
    }
}
