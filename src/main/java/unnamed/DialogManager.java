/*
 * Builds and shows the SDK's CommonDialog prompts and starts system screens from them, all through
 * the one shared instance. The permission prompt sends its button either to the location source
 * settings or to SettingsNavigator's app settings page. The message prompt hands the caller's
 * listener straight to its only button. dial fills in the dialer without placing a call.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import cn.lorlavel.wzlibrary.ui.CommonDialog;

/** The SDK screens' prompts: open settings, a message, and the dialer. */
public class DialogManager {
    public static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    /** fromGps: location services are off (opens their settings); else a permission is denied for good (opens app settings). */
    public CommonDialog showPermissionDialog(Activity activity, boolean fromGps) {
        // The dialog is returned after show(), so the caller holds the showing dialog and can
        // dismiss it later.
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setShowNegative(true)
                .setTitle(fromGps ? "请开启定位服务后使用" : "请在设置中开启权限后使用")
                .setPositive("去设置", v -> {
                    if (fromGps) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } else {
                        SettingsNavigator.openAppSettings(activity);
                    }
                })
                .build();
        dialog.show();
        return dialog;
    }

    public void showMessageDialog(Activity activity, String message, View.OnClickListener listener) {
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle(message).setPositive(null, listener).build();
        dialog.show();
    }

    public void dial(Activity activity, String number) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
        // permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
