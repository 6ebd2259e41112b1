/*
 * Vendor-specific status bar helpers that reach platform classes, fields and methods only through
 * reflection or build properties. A missing piece ends in false or a printed stack trace instead
 * of an exception. Each setter changes only its own dark-status-bar flag bit on the current
 * window. A static list of one-character weekday labels is filled once, when the class loads.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RomStatusBarUtils {
    /**
     * Index 0 is Sunday through index 6 for Saturday. The list is public and mutable.
     */
    public static List<String> WEEKDAY_NAMES = new ArrayList<>();

    static {
        WEEKDAY_NAMES.add("日");
        WEEKDAY_NAMES.add("一");
        WEEKDAY_NAMES.add("二");
        WEEKDAY_NAMES.add("三");
        WEEKDAY_NAMES.add("四");
        WEEKDAY_NAMES.add("五");
        WEEKDAY_NAMES.add("六");
    }


    /* 判断是否有 SmartBar */
    public static boolean hasSmartBar() {
        try {
            // getMethod throws when the method is missing, so this returns true only if it exists.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    /* 亮色状态栏 */
    public static void setMiuiStatusBarDark(boolean darkmode, Activity activity) {
        // On builds without the MIUI class, the exception is logged and nothing changes.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        // Any step throws when the vendor class, field or method is absent. The first failure
        // skips the rest, so the window's flags stay as they were.
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // getMethod on the window's runtime class finds only public methods, declared or
            // inherited, so a non-public setExtraFlags also ends in the catch.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Arguments are value then mask. Passing 0 with the flag as mask clears it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 亮色状态栏 */
    public static void setMeizuStatusBarDark(boolean darkmode, Activity activity) {
        // The reflection below reads and writes this same attributes object in place.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            // Reads the flag bit, then sets or clears only that bit in meizuFlags.
            int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field field = instance.getDeclaredField("meizuFlags");
            // setAccessible lets the field be read and written even if it is not public.
            field.setAccessible(true);
            int origin = field.getInt(lp);
            // Example: origin 0b0110 with value 0b0001 becomes 0b0111 in dark mode, and light mode
            // turns 0b0111 back into 0b0110.
            if (darkmode) {
                field.set(lp, origin | value);
            } else {
                // Clears the dark flag bit and keeps the other bits.
                field.set(lp, (~value) & origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 判断是否为miui */
    public static boolean isMiui() {
        try {
            // The build properties are read from disk on the first call only; later calls reuse
            // the loaded copy.
            SystemPropertyReader reader = SystemPropertyReader.getInstance();
            // Any one of these properties marks MIUI. An IOException counts as not MIUI.
            return reader.get("ro.miui.ui.version.code", null) != null
                    || reader.get("ro.miui.ui.version.name", null) != null
                    || reader.get("ro.miui.internal.storage", null) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
