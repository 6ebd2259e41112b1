/*
 * Converts between dp and pixels and reports screen size, status bar and navigation bar heights,
 * and a camera aspect ratio. The conversions and size getters read the static density, screenWidth
 * and screenHeight fields. initScreenMetrics or updateScreenMetrics fill these from a context's
 * display metrics. The static block passes appContext, which is still null at class load, so that
 * call returns at once and the values stay zero until a caller supplies a context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.camera.core.AspectRatio;

import java.lang.reflect.Field;

public class ScreenUtil {

    /**
     * dip转为PX
     */
    public static int dpToPx(float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 16 dp gives
        // 44.5, so 44 px. While density is still 0, every input gives 0.
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * PX转换为dip
     */
    public static int pxToDp(float pxValue) {
        // At density 2.75, 100 px gives 36.36 plus 0.5, truncated to 36 dp.
        return (int) (pxValue / density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the status bar dimension id from the platform's internal resource class by
            // reflection and resolves it to pixels; any failure is caught and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return sbar;
    }

    public static float density;    //屏幕相对于160dpi的像素缩放比例
    public static Context appContext;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public ScreenUtil() {
    }


    static {
        initScreenMetrics(appContext);
    }

    public static void initScreenMetrics(Context context) {
        if (context == null)
            return;
        appContext = context;
        //获取屏幕分辨率
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        float ddensity = dm.scaledDensity;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int densityDpi = dm.densityDpi;

        new StringBuilder().append("screenWidth=").append(screenWidth).append(" screenHeight=").append(screenHeight).append(" density=").append(density);
    }

    public static int getScreenHeight() {
        // A zero value triggers a refresh from appContext, which stays null unless
        // initScreenMetrics was called with a context, so the refresh may do nothing.
        if (screenHeight == 0)
            updateScreenMetrics(appContext);
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0)
            updateScreenMetrics(appContext);
        return screenWidth;
    }

    public static void updateScreenMetrics(Context context) {
        if (context == null)
            return;
        //获取屏幕分辨率
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        float ddensity = dm.scaledDensity;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int densityDpi = dm.densityDpi;
        int statusbar = getStatusBarHeight(context);
        int navar = getNavigationBarHeight(context);

        new StringBuilder().append("screenWidth=").append(screenWidth).append(" screenHeight=").append(screenHeight).append(" density=").append(density);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, so the height stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            //获取NavigationBar的高度
            height = resources.getDimensionPixelSize(resourceId);
        }

        return height;
    }

    /**
     * The camera aspect ratio, 4:3 or 16:9, nearer the ratio of a width and height in either
     * orientation, e.g. 1080x2340 gives 16:9.
     */
    public static int nearestAspectRatio(int width, int height) {
        double ratio = (double) Math.max(width, height) / Math.min(width, height);
        // Ties go to 4:3 because of the <=; 1080x1440 gives a ratio of 1.333, which is exactly
        // 4:3.
        return Math.abs(ratio - 4.0 / 3.0) <= Math.abs(ratio - 16.0 / 9.0) ? AspectRatio.RATIO_4_3 : AspectRatio.RATIO_16_9;
    }
}
