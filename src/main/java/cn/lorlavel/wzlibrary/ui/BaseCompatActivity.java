/*
 * Base activity whose onCreate fixes the setup order for every screen: theme, entry in the shared
 * ActivityStack, layout from getLayoutId, initViews, portrait lock, EventBus registration, window
 * styling and finally initData. onDestroy removes the stack entry and the EventBus registration.
 * It also provides back handling for the title bar, toasts and a loading indicator, and it closes
 * itself when shown in multi-window mode.
 */
package cn.lorlavel.wzlibrary.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.lorlavel.wzlibrary.R;
import com.hjq.bar.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import unnamed.LoadingHelper;
import unnamed.StatusBarUtils;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils;

public abstract class BaseCompatActivity extends AppCompatActivity {

    public Activity activity;

    public Gson gson;

    /**
     * From API 21 the content is laid out behind the status bar, which becomes white or
     * transparent; on API 19 and 20 the translucent status flag is added instead. From API 23,
     * when dark is false, the visibility flags are replaced with fullscreen layout plus light
     * status bar, so the status icons turn dark and LAYOUT_STABLE is dropped.
     */
    public void setupWindow(Activity activity, boolean white, boolean dark){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            if(white) {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.white));
            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        if(!dark) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public abstract int getLayoutId();

    /**
     * Process-wide list of live activities: each instance adds itself in onCreate and removes
     * itself in onDestroy, and both the list and the singleton are static and shared.
     */
    public static class ActivityStack {

        public static ActivityStack instance = new ActivityStack();

        public static List<Activity> activities = new ArrayList<>();

        public static ActivityStack getInstance() {
            return instance;
        }

        public void removeActivity(Activity activity){
            activities.remove(activity);
        }

        public void addActivity(Activity activity){
            activities.add(activity);
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window and to every
        // view inflated afterwards.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ActivityStack.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        activity = this;
        gson = new Gson();
        setContentView(getLayoutId());
        initViews();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        registerEventBus(this);
        setupWindow(this,false,false);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        StatusBarUtils.setStatusBarDarkMode(this,true);
        /**
         * 默认设置
         */
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        unregisterEventBus(this);
    }

    public void unregisterEventBus(Object object){
        // Checking isRegistered first lets both calls be repeated without error, since EventBus
        // throws when a subscriber registers twice.
        if(EventBus.getDefault().isRegistered(object))
            EventBus.getDefault().unregister(object);
    }

    public void registerEventBus(Object object){
        if(!EventBus.getDefault().isRegistered(object))
            EventBus.getDefault().register(object);
    }

    public void setTitleBar(TitleBar titleBar){
        if(titleBar ==null)
            return;
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {

            @Override
            public void onLeftClick(View v) {
                // The left title-bar button finishes the activity; right and title clicks do
                // nothing.
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }

        });
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {

        // 分屏模式启动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            showToast("安卓操作系统版本过低");
            finish();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        }
    }

    public void showToast(String text){
        ToastUtils.show(text);
    }


    public void showLoading(){
        LoadingHelper.show(this);
    }

    public void hideLoading(){
        LoadingHelper.dismiss(this);
    }

}
