/*
 * Shows whether the app holds the location, camera and photo-reading permissions, one row each,
 * and lets the user act on each row. initData and onResume read the current grants into three
 * boolean flags and paint the matching status texts. A row click opens system settings when its
 * flag is set; otherwise it requests that permission under its own request code. The platform's
 * answer goes through onRequestPermissionsResult into PermissionUtils, which calls
 * permissionCallback, and that callback picks the flag and text by request code. A denial that
 * PermissionUtils reports as permanent then opens the settings page.
 */
package com.example.rczyclientapp.main;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.List;

import unnamed.ColorUtil;
import unnamed.PermissionSettings;
import unnamed.PermissionCallback;
import unnamed.PermissionCodes;
import unnamed.PermissionRequest2;
import unnamed.PermissionUtils;

public class SystemSettingViewController extends BaseCompatActivity {

    public TitleBar mTitleBar;
    /**
     * Last known grant state per row. onClick reads it to choose between opening settings and
     * asking for the permission, and initData, onResume and permissionCallback rewrite it.
     */
    public boolean locationGranted;
    public boolean cameraGranted;
    public boolean photoGranted;
    /**
     * Status labels for the three rows, written only through updateStatusText. locationSetTv is
     * bound to the go_set view, not to a location-named id.
     */
    public TextView locationSetTv;
    public TextView cameraSetTv;
    public TextView photoSetTv;

    /**
     * Bound to the three rows by the view binding. A granted row opens system settings, where the
     * grant can be changed. An ungranted row asks for the permission, and the answer arrives later
     * in permissionCallback, not here.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_one:
                if (locationGranted) {
                    openSystemSettings(this);
                } else {
                    PermissionRequest2 requestPermission = PermissionUtils.request(this);
                    // The request code is how permissionCallback tells which row an answer belongs
                    // to, so each row must keep its own code.
                    requestPermission.requestCode(PermissionCodes.LOCATION);
                    requestPermission.permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                    requestPermission.request();
                }
                break;
            case R.id.rl_two:
                /**
                 * 相机未开启展示去跳转打开设置校验
                 */
                if (cameraGranted) {
                    openSystemSettings(this);
                } else {
                    PermissionRequest2 requestPermission = PermissionUtils.request(this);
                    requestPermission.requestCode(PermissionCodes.CAMERA);
                    requestPermission.permissions(new String[]{Manifest.permission.CAMERA});
                    requestPermission.request();
                }
                break;
            case R.id.rl_three:
                if (photoGranted) {
                    openSystemSettings(this);
                } else {
                    // From Android 13 (API 33) reading images uses READ_MEDIA_IMAGES, and before
                    // that READ_EXTERNAL_STORAGE. Both branches send PermissionCodes.PHOTO, and
                    // initData and onResume use the same version split when checking the grant, so
                    // the row reflects the permission actually requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionRequest2 requestPermission = PermissionUtils.request(this);
                        requestPermission.requestCode(PermissionCodes.PHOTO);
                        requestPermission.permissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                        requestPermission.request();
                    } else {
                        PermissionRequest2 requestPermission = PermissionUtils.request(this);
                        requestPermission.requestCode(PermissionCodes.PHOTO);
                        requestPermission.permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                        requestPermission.request();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils turns the raw result into onSucceed or onFailed, with the same request
        // code that was sent.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * Receives the answers forwarded from onRequestPermissionsResult. A request code that matches
     * none of the three rows changes no flag and no text.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == PermissionCodes.CAMERA) {
                cameraGranted=true;
                updateStatusText(cameraSetTv, true);
            } else if (requestCode == PermissionCodes.PHOTO) {
                photoGranted = true;
                updateStatusText(photoSetTv, true);
            } else if (requestCode == PermissionCodes.LOCATION) {
                locationGranted=true;
                updateStatusText(locationSetTv, true);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == PermissionCodes.CAMERA) {
                cameraGranted=false;
                updateStatusText(cameraSetTv, false);
            } else if (requestCode == PermissionCodes.PHOTO) {
                photoGranted = false;
                updateStatusText(photoSetTv, false);
            } else if (requestCode == PermissionCodes.LOCATION) {
                locationGranted=false;
                updateStatusText(locationSetTv, false);
            }
            // Runs after the row is marked denied, for any request code. When PermissionUtils
            // reports the denial as permanent, the user is sent to the settings page instead of
            // being asked again.
            if (PermissionUtils.isPermanentlyDenied(SystemSettingViewController.this, deniedPermissions)) {
                openAppSettings();
            }
        }
    };

    /**
     * Checks again on every resume, so a change made in system settings shows up when the user
     * returns. The granted flags are refreshed with the texts, so a granted row opens settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraGranted = PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA);//相机
        updateStatusText(cameraSetTv, cameraGranted);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoGranted = PermissionUtils.hasPermissions(this, Manifest.permission.READ_MEDIA_IMAGES);//照片
        } else {
            photoGranted = PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);//照片
        }
        updateStatusText(photoSetTv, photoGranted);
        locationGranted = PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);//定位
        updateStatusText(locationSetTv, locationGranted);
    }

    @Override
    public void initData() {
        // Same checks as onResume, giving the rows their first state. The three text views must
        // already be bound here, since updateStatusText writes to them.
        cameraGranted = PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA);//相机
        updateStatusText(cameraSetTv, cameraGranted);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoGranted = PermissionUtils.hasPermissions(this, Manifest.permission.READ_MEDIA_IMAGES);//照片
        } else {
            photoGranted = PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);//照片
        }
        updateStatusText(photoSetTv, photoGranted);
        locationGranted = PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);//定位
        updateStatusText(locationSetTv, locationGranted);
    }

    /**
     * Granted shows the enabled label in remind3_bg_color; not granted shows the go-to-settings
     * label in text2_color. For example, passing cameraSetTv with false paints the camera row as
     * go to settings.
     */
    public final void updateStatusText(TextView textView, boolean enable) {
        textView.setText(enable ? "已开启" : "去设置");
        textView.setTextColor(ColorUtil.getColor(enable ? R.color.remind3_bg_color : R.color.text2_color));
    }

    /**
     * Used by granted rows in onClick so the user can review or withdraw the grant in system
     * settings.
     */
    public final void openSystemSettings(Activity activity) {
        PermissionSettings.openSettings(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_set;
    }

    @Override
    public void initView() {
        // Needs mTitleBar, which the view binding assigns, so it must run after binding.
        mTitleBar.setTitle(R.string.set_system_str);
        setTitleBarListener(mTitleBar);
    }

    /**
     * Called only after a denial that PermissionUtils reports as permanent.
     */
    public final void openAppSettings() {
        PermissionSettings.openSettings(this);
    }
}
