/*
 * Checks what starting the process under Robolectric sets up. The application must be the same
 * object in MyApp, ApplicationHolder and WzSdk. The wz SDK must run in RELEASE with the theme
 * colour that SdkConfig holds, and the manifest's launcher activity must be SplashActivity.
 */
package com.example.rczyclientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.lorlavel.wzlibrary.WzSdk;
import cn.lorlavel.wzlibrary.model.SdkEnv;

import com.example.rczyclientapp.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApplicationHolder;
import unnamed.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void appStartSetsUpSdksAndSplashIsLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getAppContext());
        assertSame(app, ApplicationHolder.getApplication());
        assertSame(app, WzSdk.getApplicationContext());
        assertEquals(SdkEnv.RELEASE, WzSdk.getEnv());
        assertEquals("#FF7400", SdkConfig.themeColor);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
    }
}
