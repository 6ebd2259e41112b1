/*
 * Both outcomes carry the request code, so one callback can serve several requests.
 */
package unnamed;

import java.util.List;

/** Outcome of a PermissionRequest2, handed on by PermissionUtils.onRequestPermissionsResult. */
public interface PermissionCallback {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
