/*
 * Helpers for status and navigation bars on Android windows. Bar heights come from the system's
 * named dimen resources, with 0 when a resource is absent. Dark status bar icons use the standard
 * system UI flag on API 23 and later, and vendor reflection hooks chosen by ROM detection on API
 * 21 and 22. applyStatusBarColor draws a color through an added view sized to the status bar.
 * Navigation bar presence combines a system resource, a system property and a brand-specific
 * global setting.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.lorlavel.wzlibrary.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 应用状态栏颜色 (Window 版本)
     *
     * @param window        目标窗口
     * @param color         状态栏颜色
     * @param isTransparent 是否透明模式
     */
    public static void applyStatusBarColor(Window window, int color, boolean isTransparent) {
        Context context = window.getContext();

        // Translucent status lets content reach under the status bar, so the padding and the added
        // view below supply the spacing and the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        View rootView = decorView.findViewById(android.R.id.content);
        if (rootView != null) {
            // Both this call and the one that sizes a new bar view cast the window's context to
            // Activity, so any other context throws ClassCastException. Transparent mode skips the
            // padding.
            rootView.setPadding(0, isTransparent ? 0 : getStatusBarHeight((Activity) context), 0, 0);
        }

        View fakeStatusBarView = decorView.findViewById(fakeStatusBarViewId);
        // A bar left from an earlier call is found again by id and reused: only its color and
        // visibility change, its height stays as first set, and no second view is added.
        if (fakeStatusBarView != null) {
            fakeStatusBarView.setBackgroundColor(color);
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
        } else {
            fakeStatusBarView = new View(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight((Activity) context));
            fakeStatusBarView.setLayoutParams(lp);
            fakeStatusBarView.setBackgroundColor(color);
            fakeStatusBarView.setId(fakeStatusBarViewId);
            decorView.addView(fakeStatusBarView);
        }
    }

    /**
     * Resource id that tags the added bar view so later calls can find it in the decor view.
     */
    public final static int fakeStatusBarViewId = R.id.fake_status_bar_view;

    /**
     * 获取状态栏高度
     *
     * @param activity Activity
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = 0;
        try {
            // Any exception during the lookup is printed and treated like a missing resource,
            // which gives 0.
            resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                return activity.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置状态栏深色图标模式
     *
     * @param window  目标窗口
     * @param useDark true 为深色图标，false 为浅色图标
     */
    public static void setDarkStatusBarIcon(Window window, boolean useDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Only the light-status-bar bit is set or cleared, and every other visibility flag
            // already on the decor view is kept. Setting the bit requests dark icons.
            int vis = decorView.getSystemUiVisibility();
            if (useDark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and 22 have no standard flag, so the detected ROM picks a vendor hook. Other
            // ROMs, and API levels below 21, get no change.
            switch (RomTypeDetector.detect()) {
                case Flyme:
                    setMeizuDarkIcon(window, useDark);
                    break;
                case MIUI:
                    setMiuiDarkIcon(window, useDark);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置透明状态栏
     */
    public static void setTransparentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // This replaces the whole visibility value and clears any light-status-bar bit set
            // earlier, so setDarkStatusBarIcon must be called after this method.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the bar instead gets a semi-transparent black ARGB color through
            // the added view. There is no content padding because isTransparent is true.
            applyStatusBarColor(window, 0x80000000, true);
        }
    }

    /**
     * 获取状态栏高度（使用 Context 版本）
     *
     * @param context Context
     * @return 状态栏高度
     */
    public static int getStatusBarHeightFromContext(Context context) {
        // Same lookup as getStatusBarHeight, but it accepts any Context and does not catch
        // exceptions.
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 如果导航栏隐藏，返回 0；否则返回导航栏占用的高度
     *
     * @param context Context
     * @return 导航栏占用的高度
     */
    public static int getNavigationBarInset(Context context) {
        if (isNavigationBarHidden(context)) {
            return 0;
        } else {
            // Reached only when the setting says the bar is shown; in that case the context must
            // be an Activity or the cast throws.
            return getNavigationBarHeightIfPresent((Activity) context);
        }
    }

    /**
     * 检查导航栏是否隐藏（全面屏导航栏最小化）
     *
     * @param context Context
     * @return true 隐藏状态，false 显示状态
     */
    public static boolean isNavigationBarHidden(Context context) {
        // A missing setting reads as 0, so the bar counts as shown. Any nonzero value counts as
        // hidden.
        int value = Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0);
        return value != 0;
    }

    /**
     * 获取导航栏最小化的设置键（按品牌）
     */
    public static String getNavigationBarSettingKey() {
        // 按品牌返回对应的设置键
        // 不同品牌可能使用不同的设置键
        String brand = Build.BRAND;
        // Brand matching ignores case. A null or empty brand and any unmatched brand use the same
        // default key, and two of the four matched brands share one key.
        if (TextUtils.isEmpty(brand)) return "navigationbar_is_min";

        // 华为
        if (brand.equalsIgnoreCase("HUAWEI")) return "navigationbar_is_min";

        // 小米
        if (brand.equalsIgnoreCase("XIAOMI")) return "force_fsg_nav_bar";

        // vivo
        if (brand.equalsIgnoreCase("VIVO")) return "navigation_gesture_on";

        // OPPO
        if (brand.equalsIgnoreCase("OPPO")) return "navigation_gesture_on";

        return "navigationbar_is_min";
    }

    public static void setStatusBarDarkMode(Context context, boolean isDarkMode) {
        // Contexts that are not an Activity are left unchanged.
        if (context instanceof Activity) {
            setDarkStatusBarIcon(((Activity) context).getWindow(), isDarkMode);
        }
    }

    /**
     * 设置小米 MIUI 状态栏图标深色模式
     *
     * @param window  目标窗口
     * @param useDark true 为深色图标，false 为浅色图标
     */
    public static void setMiuiDarkIcon(Window window, boolean useDark) {
        try {
            Class<?> clazz = window.getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored. The constant is
            // passed as both the value and the mask of setExtraFlags, so passing 0 clears only
            // that bit.
            int flag = field.getInt(layoutParams);

            int newFlags = useDark ? flag : 0;
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            method.invoke(window, newFlags, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置魅族 FlymeUI 状态栏图标深色模式
     *
     * @param window  目标窗口
     * @param useDark true 为深色图标，false 为浅色图标
     */
    public static void setMeizuDarkIcon(Window window, boolean useDark) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The static flag is read with a null target, while meizuFlags is read from the
            // window's attributes object.
            int darkFlagValue = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            if (useDark) {
                flags |= darkFlagValue;
            } else {
                flags &= ~darkFlagValue;
            }
            meizuFlags.setInt(lp, flags);
            // setAttributes pushes the edited params back to the window so the change applies.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果有导航栏，返回导航栏高度；否则返回 0
     *
     * @param activity Activity
     * @return 导航栏占用的高度
     */
    public static int getNavigationBarHeightIfPresent(Activity activity) {
        if (hasNavigationBar(activity)) {
            return getNavigationBarHeight(activity);
        }
        return 0;
    }

    /**
     * 获取导航栏高度
     *
     * @param context Context
     * @return 导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        final int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 检测设备是否有导航栏
     *
     * @param context Context
     * @return true 有导航栏，false 无导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Starts from the system resource flag; a missing resource means no bar.
        boolean hasNavBar = id > 0 && resources.getBoolean(id);

        // 反射 SystemProperties（隐藏 API，可能在某些设备上不生效）
        try {
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method get = systemPropertiesClass.getMethod("get", String.class);
            final String navBarOverride = (String) get.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // When the system property can be read, it overrides the resource: "1" forces no bar
            // and "0" forces a bar. Any other value, or a reflection failure, keeps the resource
            // result.
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception ignored) {
        }
        return hasNavBar;
    }
}
