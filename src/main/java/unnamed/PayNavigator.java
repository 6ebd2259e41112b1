/*
 * A shared instance with two actions for the pay page: opening a withdrawal order's result screen,
 * and closing the page.
 */
package unnamed;

import android.app.Activity;

import com.example.rczyclientapp.module.account.PayResultActivity;

/** Where a withdrawal goes when its payment is left unfinished: its order, looked up by its number. */
public class PayNavigator {
    private static final PayNavigator INSTANCE = new PayNavigator();

    public static PayNavigator getInstance() {
        return INSTANCE;
    }

    /** Shows the order; type names its kind, and every caller sends 1005 for a withdrawal. */
    public void openOrder(Activity activity, String orderNo, int type) {
        // The order is opened as OrderData.EXTRACT whatever type is passed.
        PayResultActivity.launch(activity, OrderData.EXTRACT, orderNo);
    }

    /** Leaves the pay page. */
    public void finishPage(Activity activity) {
        activity.finish();
    }
}
