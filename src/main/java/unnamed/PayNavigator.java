package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.example.rczyclientapp.MainActivity;

/** Where a withdrawal goes when its payment is left unfinished: its order, in the main screen. */
public class PayNavigator {
    public static String KEY_ORDER_NO = "orderNo";
    private static final PayNavigator INSTANCE = new PayNavigator();

    public static PayNavigator getInstance() {
        return INSTANCE;
    }

    /** Opens the main screen with the order number and the type of page to show (MainActivity.KEY_TYPE). */
    public void openOrder(Activity activity, String orderNo, int type) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .putExtra(MainActivity.KEY_TYPE, type)
                .putExtra(KEY_ORDER_NO, orderNo));
    }

    /** Leaves the pay page. */
    public void finishPage(Activity activity) {
        activity.finish();
    }
}
