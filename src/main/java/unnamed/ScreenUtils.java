/*
 * Caches screen width, height and density in static fields read from the application's
 * DisplayMetrics, and converts between dp and pixels using the cached density. initMetrics must be
 * called with a Context first. It stores that context, which getScreenHeight and getScreenWidth
 * later pass to updateMetrics to refill a size that is still 0. Other helpers read status and
 * navigation bar heights from system dimension resources, detect a display cutout and pad a view's
 * top by the status bar height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils {
    public static int screenHeight;
    public static int screenWidth;
    public static Context context;
    public static float density;

    static {
        // At class load the context field is still null, so this call returns at once and all
        // metrics stay 0 until initMetrics is called with a real Context.
        ScreenUtils.initMetrics(context);
    }

    public static int dp2px(float value) {
        // Adding 0.5 before the int cast rounds to nearest for positive values. For example, 10 dp
        // at density 2.75 is 27.5, plus 0.5 gives 28.0, which becomes 28 px. Until metrics are
        // loaded, density is 0 and every result is 0.
        return (int) (value * density + 0.5f);
    }

    public static int px2dp(float value) {
        // The same rounding in reverse: 28 px at density 2.75 is about 10.18, and adding 0.5 gives
        // 10.68, which truncates to 10 dp.
        return (int) (value / density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = 0;
        try {
            // Reads the internal "status_bar_height" dimension id through reflection
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            // The reflected field holds a resource id, which is then resolved to a pixel size
            // through this context's resources.
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            // On any failure the stack trace is printed and 0 is returned.
            e1.printStackTrace();
        }
        return statusBarHeight;
    }


    public static void initMetrics(Context ctx) {
        // A null context leaves every cached value and the stored context unchanged.
        if (ctx == null) return;

        ScreenUtils.context = ctx;

        DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int Width = screenWidth;
        int Height = screenHeight;

        // This cached density is the factor that dp2px and px2dp use.
        density = dm.density;
        float scaledDensity = dm.scaledDensity;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int densityDpi = dm.densityDpi;

        String t = "screenWidth" + "=" +screenWidth +" " + "screenHeight" + "="+screenHeight +" "
                + "density" + "="+density;
    }

    public static int getScreenHeight() {
        // A zero height means the metrics were never loaded. The refill uses the context stored by
        // initMetrics and does nothing if that context is still null, so 0 is returned.
        if (screenHeight == 0) {
            updateMetrics(context);
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            updateMetrics(context);
        }
        return screenWidth;
    }

    public static void updateMetrics(Context ctx) {
        if (ctx == null) return;

        DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        int Width = screenWidth;
        int Height = screenHeight;

        int Width1 = screenWidth;
        int Height1 = screenHeight;

        density = dm.density;
        float scaledDensity = dm.scaledDensity;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int densityDpi = dm.densityDpi;

        int StatusBar = getStatusBarHeight(ctx);
        int NavBar = getNavigationBarHeight(ctx);

        String t = "screenWidth" + "=" +screenWidth +" " + "screenHeight" + "="+screenHeight +" "
                + "density" + "="+density;
    }
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system's navigation bar height dimension by name. If the id is not found,
        // height stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /** The display has a cutout (notch) at the activity's window. */
    public static boolean hasNotch(Activity activity) {
        // Cutout information through WindowInsets exists only from Android P on, so older versions
        // always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // getRootWindowInsets returns null while the decor view is not attached, and that case is
        // also reported as no notch.
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Keeps the view's content below the status bar and the notch. */
    public static void applyNotchPadding(View view) {
        // Only the top padding changes, set to the status bar height; left, right and bottom keep
        // their current values.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(view.getContext()), view.getPaddingRight(), view.getPaddingBottom());
    }
}
