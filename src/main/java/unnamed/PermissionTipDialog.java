/*
 * Shows a full-width popup at the top of the screen with the camera or the storage texts, chosen
 * by permission type. A static current tracks the banner made by create(activity, type). Making a
 * new banner dismisses the old one, and dismiss clears current only when it is the banner being
 * dismissed. Callers pair create(activity, type) and show with a later create(activity) and
 * dismiss.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbetor.xian.R;

/**
 * Banner at the top of the screen telling why a permission is asked, shown while the system asks for it.
 * One at a time: create(activity) gives back the one shown on that screen, to dismiss it.
 */
public class PermissionTipDialog {
    public static PermissionTipDialog current;

    public final Activity activity;
    public final PopupWindow window;

    public PermissionTipDialog(Activity activity, Constants.PermissionType type) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_tip, null);
        // Any type other than CAMERA_TYPE, null included, gets the storage texts.
        boolean camera = type == Constants.PermissionType.CAMERA_TYPE;
        ((TextView) view.findViewById(R.id.tip_title_tv)).setText(camera ? R.string.permission_camera_title : R.string.permission_storage_title);
        ((TextView) view.findViewById(R.id.tip_msg_tv)).setText(camera ? R.string.permission_camera_msg : R.string.permission_storage_msg);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static PermissionTipDialog create(Activity activity, Constants.PermissionType type) {
        if (current != null) {
            current.dismiss();
        }
        current = new PermissionTipDialog(activity, type);
        return current;
    }

    public static PermissionTipDialog create(Activity activity) {
        // Activities are compared by identity. For another screen this builds an unshown storage
        // banner that is not stored in current, so dismissing it changes nothing.
        return current != null && current.activity == activity ? current : new PermissionTipDialog(activity, null);
    }

    public void show(View anchor) {
        // No popup is shown on a finishing activity, because its window can no longer take one.
        if (!activity.isFinishing()) {
            window.showAtLocation(anchor, Gravity.TOP, 0, 0);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
        // A banner that is no longer current leaves the newer one tracked.
        if (current == this) {
            current = null;
        }
    }
}
