/*
 * Starts app screens in two ways. One is by explicit class, with a web address and optionally a
 * type in the extras. The other is by the simple class name a web page sends, looked up in a table
 * that the static block fills once. pushView is the name-based path. The withdraw/transfer hub has
 * its own start method because it needs a balance and a mode, while other screens open with no
 * extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.main.ScanActivity;
import com.example.rczyclientapp.main.SystemSettingViewController;
import com.example.rczyclientapp.module.account.PaySettingActivity;
import com.example.rczyclientapp.module.account.WithdrawAndTransActivity;
import com.example.rczyclientapp.module.account.WithdrawViewController;

import java.util.HashMap;
import java.util.Map;

/** Opens screens: one with a web address (and a type), or the native screen a web page names. */
public class IntentHelper {
    /**
     * The extra key shared by start and open. A target screen must read the address under this
     * key.
     */
    public static final String KEY_URL = "url";

    /** The native screens a page can open, by the class's simple name. */
    public static final Map<String, Class<? extends Activity>> VIEWS = new HashMap<>();

    static {
        // The table is keyed by getSimpleName, so a page must send the exact simple class name,
        // e.g. "ScanActivity".
        Class<?>[] screens = {SystemSettingViewController.class, ScanActivity.class, WithdrawViewController.class,
                WithdrawAndTransActivity.class, PaySettingActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass throws for an entry that is not an Activity, which would make this
            // class's static initialization fail.
            VIEWS.put(screen.getSimpleName(), screen.asSubclass(Activity.class));
        }
    }

    public static void start(Activity activity, String url, int type, Class<?> target) {
        // Works like open, plus the type stored under MainActivity's key.
        activity.startActivity(new Intent(activity, target).putExtra(KEY_URL, url).putExtra(MainActivity.KEY_TYPE, type));
    }

    public static void open(Activity activity, String url, Class<?> target) {
        activity.startActivity(new Intent(activity, target).putExtra(KEY_URL, url));
    }

    /**
     * A name no screen has opens nothing. The withdraw/transfer hub gets the page's balance, and its
     * activateTransfer as the mode (1: no H5 transfer channel, the native transfer tab shows).
     */
    public static void pushView(Activity activity, String viewName, String balance, int activateTransfer) {
        Class<? extends Activity> screen = viewName == null ? null : VIEWS.get(viewName);
        // An identity comparison works here because the map holds the Class objects themselves.
        if (screen == WithdrawAndTransActivity.class) {
            WithdrawAndTransActivity.start(activity, balance, activateTransfer);
        } else if (screen != null) {
            // Other screens get no extras, so balance and activateTransfer affect only the hub.
            activity.startActivity(new Intent(activity, screen));
        }
    }
}
