/*
 * Application subclass that, at process start, stores itself in a static context and then
 * initializes the user store, screen metrics, layout scaling, analytics pre-init, payment, toast,
 * crash reporting and other SDKs in a fixed order. Other classes get the context through
 * getAppContext and a shared SdkHolder through getSdkInstance, and both depend on onCreate having
 * run first.
 */
package com.example.rczyclientapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import cn.lorlavel.wzlibrary.WzSdk;
import cn.lorlavel.wzlibrary.model.SdkEnv;

import com.amap.api.location.AMapLocationClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import me.jessyan.autosize.AutoSize;

import unnamed.AppInitializer;
import unnamed.PaymentSdk;
import unnamed.ScreenUtils;
import unnamed.SdkHolder;
import unnamed.ThirdPartyInitializer;
import unnamed.ToastUtils2;
import unnamed.UserStore;

public class MyApp extends Application {
    /**
     * Null until onCreate assigns it; getAppContext returns this value and getSdkInstance passes
     * it on, so calling either earlier yields or passes null.
     */
    public static Context appContext;

    public static SdkHolder getSdkInstance() {
        return SdkHolder.get(getAppContext());
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before ScreenUtils.initMetrics below, which reads the context back through
        // getAppContext.
        appContext = this;
        UserStore.init(this);
        ScreenUtils.initMetrics(getAppContext());
        AutoSize.initCompatMultiProcess(this);
        AppInitializer.init(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", null);
        PaymentSdk.init(false, "YOUR_PAYMENT_APP_ID");
        PaymentSdk.getInstance().setThemeColor("#FF7400");

        ToastUtils2.context = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        ThirdPartyInitializer.init(this);
        WzSdk.init(this, SdkEnv.RELEASE);

        // Only on devices whose manufacturer string equals OPPO (ignoring case), this installs a
        // VM policy built with no checks enabled, replacing whatever VM policy was active.
        if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");

        // Registered once here, these callbacks fire for every activity in the process for its
        // whole lifetime.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activity.getLocalClassName();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
