/*
 * Robolectric test of the system-settings screen's permission rows, opened the way a web page
 * opens it through IntentHelper.pushView. The test checks each row's label and colour for granted
 * and ungranted permissions. A tap on an ungranted row asks for the permission. A tap on a granted
 * row, or a denial, opens the app's system details page. The helpers answer the pending permission
 * request by hand and tap rows, so the requests can be driven one after another in a single test.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dalbetor.xian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import unnamed.IntentHelper;
import unnamed.PermissionCodes;

/** C7: the permission rows, reached by the page's pushView. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingViewControllerTest {

    /**
     * Answers the last permission request with one result code, since every row asks for a single
     * permission. It first clears the platform Activity's private pending-request flag. Otherwise
     * a later row's request would be treated as a second request while one is still open.
     */
    private static void answer(SystemSettingViewController screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        ReflectionHelpers.setField(Activity.class, screen, "mHasCurrentPermissionsRequest", false);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    /**
     * Taps the row, then calls WzKit.idle so the work the tap posts has run before the caller
     * asserts.
     */
    private static void click(SystemSettingViewController screen, int row) {
        screen.findViewById(row).performClick();
        WzKit.idle();
    }

    @Test
    public void rowsShowRequestAndOpenSettings() {
        // Only the camera is granted before the screen opens, so the camera row starts enabled and
        // the other rows do not.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SystemSettingViewController screen = Screens.open(SystemSettingViewController.class,
                a -> IntentHelper.pushView(a, "SystemSettingViewController", null, 0));
        assertEquals(screen.getString(R.string.set_system_str), ((TextView) Screens.bar(screen, 1)).getText().toString());
        // A granted row reads "已开启" in remind3_bg_color. An ungranted row reads "去设置" in
        // text2_color.
        assertEquals("已开启", screen.cameraSetTv.getText().toString());
        assertEquals(screen.getColor(R.color.remind3_bg_color), screen.cameraSetTv.getCurrentTextColor());
        assertEquals("去设置", screen.locationSetTv.getText().toString());
        assertEquals(screen.getColor(R.color.text2_color), screen.locationSetTv.getCurrentTextColor());

        // The first tap on the location row requests ACCESS_FINE_LOCATION under
        // PermissionCodes.LOCATION. After the grant, the same tap opens the app details settings
        // instead.
        click(screen, R.id.rl_one);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(PermissionCodes.LOCATION, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals("已开启", screen.locationSetTv.getText().toString());
        click(screen, R.id.rl_one);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(screen).getAction());

        click(screen, R.id.rl_three);
        asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(PermissionCodes.PHOTO, asked.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // A denied photo request leaves the row at "去设置" and sends the user to settings straight
        // away, with no second tap.
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals("去设置", screen.photoSetTv.getText().toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(screen).getAction());

        click(screen, R.id.rl_two); // granted before the screen opened
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(screen).getAction());
        // Bar child 0 acts as the back control, so its click finishes the screen.
        Screens.bar(screen, 0).performClick();
        assertTrue(screen.isFinishing());
    }
}
