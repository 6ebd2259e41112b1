/*
 * Abstract base for the app's activities that runs a fixed onCreate sequence: track the instance
 * in the shared ActivityStack, inflate getLayoutId, bind views, call initView, lock portrait,
 * register on the default EventBus, style the status bar, then call initData. While alive, each
 * instance listens for auth-failure, notification and logout events. A logout code or a
 * LogoutEvent finishes every tracked activity, clears UserStore and opens LoginActivity. onDestroy
 * undoes the tracking and the EventBus registration, and onStart reapplies the dark status bar
 * mode each time the activity becomes visible.
 */
package com.example.rczyclientapp.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.example.rczyclientapp.MyApp;
import com.example.rczyclientapp.main.LoginActivity;
import com.example.rczyclientapp.model.LogoutEvent;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiService;
import unnamed.AppSetup;
import unnamed.ErrorToaster;
import unnamed.LoadingUtils;
import unnamed.MessageEvent;
import unnamed.ResponseCodes;
import unnamed.ServiceFactory;
import unnamed.StatusBarUtils;
import unnamed.RomStatusBarUtils;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils2;
import unnamed.UserStore;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseCompatActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the logout handlers use it as the Context for UserStore.clear and
     * for starting LoginActivity.
     */
    public Activity activity;
    public View decorView;
    /**
     * Built in onCreate as twelve equals signs plus the runtime class name, e.g.
     * "============LoginActivity" for a subclass named LoginActivity.
     */
    public String logTag;
    public BaseCompatActivity() {
        EventBus.getDefault();
    }

    /**
     * Runs from onStart before super.onStart, so the dark status bar mode set in onCreate is
     * applied again on every restart.
     */
    public final void init() {
        StatusBarUtils.setStatusBarDarkMode(this, true);
    }

    /** Shows the loading spinner while a request runs. */
    public void showLoading() {
        LoadingUtils.show(this);
    }

    /** Hides the loading spinner when the request is done. */
    public void dismissLoading() {
        LoadingUtils.dismiss(this);
    }

    /**
     * Chooses one path: a device with a smart bar uses the Meizu call, otherwise MIUI uses its own
     * call, otherwise standard system UI flags are set. In the standard path, isBlack true on API
     * 23+ requests dark status bar icons over a full-screen layout and changes nothing below API
     * 23. isBlack false sets full-screen plus stable layout, which also drops any light-status-bar
     * flag because setSystemUiVisibility replaces the whole flag set.
     */
    public void setStatusBarMode(Activity activity, boolean isBlack) {
        if (RomStatusBarUtils.hasSmartBar()) {
            RomStatusBarUtils.setMeizuStatusBarDark(isBlack, activity);
        } else if (RomStatusBarUtils.isMiui()) {
            RomStatusBarUtils.setMiuiStatusBarDark(isBlack, activity);
        } else {
            if (isBlack) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = activity.getWindow().getDecorView();
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // Reached only in the standard path; the vendor branches leave the content view's
            // padding as it was.
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        }
    }
    /**
     * On API 21+, flag picks a white status bar colour (true) or a transparent one (false) over a
     * full-screen, stable layout. On API 23+, status false then replaces those visibility flags
     * with light status bar plus full-screen, so LAYOUT_STABLE from the first step is no longer
     * set.
     */
    public void setStatusBarStyle(Activity activity, boolean flag, boolean status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (flag) {
                int color = activity.getResources().getColor(R.color.white);
                activity.getWindow().setStatusBarColor(color);
            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!status) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
    /**
     * register is called only when the object is not registered yet.
     */
    public void registerEventBus(Object object) {
        // The check matters because EventBus.register throws for an object that is already
        // registered, so onCreate and subclasses can both call this without failing.
        if(!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    /**
     * Overload of finish that only wires a click handler: a non-null view closes this activity
     * when tapped, and a null view is ignored.
     */
    public void finish(View backImg) {
        if(backImg != null) {
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Replaces v's click listener; a tap on v hides the soft keyboard tied to v's window. v must
     * not be null.
     */
    public void hiddenKeyboard(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Called last in onCreate, after views are bound, EventBus is registered and the status bar is
     * styled.
     */
    public abstract void initData();

    /**
     * Called right after ButterKnife binding, so bound view fields are usable, but before EventBus
     * registration.
     */
    public abstract void initView();

    /**
     * Layout resource inflated by onCreate before binding; it must contain every view the subclass
     * binds.
     */
    public abstract int getLayoutId();

    @Override
    public void finish() {
        super.finish();
    }

    public void showToast(String hint) {
        ToastUtils2.show(hint);
    }

    /**
     * A null bar is ignored; only the left button has an action, which finishes this activity.
     */
    public void setTitleBarListener(TitleBar titleBar) {
        if(titleBar == null) return;
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds every instance to the static list so ActivityStack.finishAll can close it on
        // logout; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
        activity = this;
        setContentView(getLayoutId());
        decorView = getWindow().getDecorView();
        decorView.setFilterTouchesWhenObscured(false);
        // Must follow setContentView so the annotated views already exist in the hierarchy.
        ButterKnife.bind(this);
        initView();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MyApp.getSdkInstance();
        // Registering this also registers @Subscribe methods declared in subclasses, since
        // EventBus scans the runtime class. It happens before initData, so events posted
        // synchronously from there reach them.
        registerEventBus(this);

        logTag = "============" + this.getClass().getSimpleName();

        AppSetup.init();
        // With both arguments false this gives a transparent status bar and, on API 23+,
        // light-status-bar flags; the StatusBarUtils calls that follow then apply their own
        // settings on top.
        setStatusBarStyle(this, false, false);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        StatusBarUtils.setStatusBarDarkMode(this, true);
        initData();
    }

    /**
     * 登陆认证失败
     */
    public final void handleAuthFailure() {
    }

    /**
     * Asks ServiceFactory for an ApiService on every call; nothing is cached in this class.
     */
    public ApiService getApi() {
        return ServiceFactory.create(ApiService.class);
    }

    @Subscribe
    public void onAuthFailure(ErrorToaster.EmptyHolder empty) {
        handleAuthFailure();
    }

    @Subscribe
    public void onNofitionMessage(MessageEvent messageEvent) {
        // A null message is ignored. The message must be a JSON object with a "code" member;
        // org.json's getString turns a numeric code into text, so {"code":401} yields "401".
        // Malformed text or a missing code throws JSONException, which is swallowed.
        String message = messageEvent.message;
        if (message == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            String code = json.getString("code");
            if (ResponseCodes.LOGOUT_CODE.equals(code)) {
                // Order: finish every tracked activity, clear stored user data, open the login
                // screen, then finish this one.
                ActivityStack.getInstance().finishAll();
                UserStore.clear(activity);
                LoginActivity.startLogoutActivity(activity, true);
                finish();
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Pairs with the registration and push in onCreate, so a destroyed instance neither
        // receives events nor stays in the list that finishAll walks.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same teardown as the logout code above, but it opens LoginActivity in a new, cleared task
     * and does not call finish() itself.
     */
    @Subscribe
    public void logoutEvent(LogoutEvent event) {
        ActivityStack.getInstance().finishAll();
        UserStore.clear(activity);
        startActivity(new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        init();
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 判断有无开启多窗口功能，兼容Android 7.0 手机
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        // Reads the current state through isInMultiWindowMode() rather than the parameter. On API
        // 24+, entering multi-window shows a toast and finishes; leaving it does nothing extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            showToast("安卓操作系统版本过低");
            finish();
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * Activity统一管理类
     */
    public static class ActivityStack {
        /**
         * Single shared instance created with the class; getInstance always returns it.
         */
        public static ActivityStack instance = new ActivityStack();
        /**
         * Static list shared by every BaseCompatActivity in creation order; each adds itself in
         * onCreate and removes itself in onDestroy.
         */
        public static List<Activity> activities = new ArrayList<>();

        public static ActivityStack getInstance() {
            return instance;
        }

        public void push(Activity ac) {
            activities.add(ac);
        }

        /**
         * Size is read once before the loop. Activity.finish only schedules destruction, so
         * onDestroy's remove runs later against the already cleared list and does not shift
         * indices during this loop.
         */
        public void finishAll() {
            int len = activities.size();
            for (int i = 0; i < len; i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }

        public void remove(Activity ac) {
            activities.remove(ac);
        }
    }

}
