/*
 * Tests PaymentSdk's PIN-pad payment flow end to end against a local StandInServer with a
 * PaymentGateway installed on it. setUp registers merchant M1 and order O1 for user u1 with trade
 * password 135790, initialises the SDK and points SdkConfig.baseUrl at the server. pay() opens the
 * PasswordKeyboardDialog and records the listener's calls in calls. tap() and type() press the
 * shuffled keys and wait for the gateway's answer, and prompt() fetches the ConfirmDialog that
 * follows. The tests cover init rules and the theme colour, a good password, retries and recovery
 * after wrong ones, refused orders, failures of the network or the response, and the close
 * confirmation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.example.rbpaymentlibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PaymentGateway;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentSdkTest {
    /**
     * The ten digit buttons of the pad; tap() looks them up by their labels, so their order here
     * does not matter.
     */
    private static final int[] KEYS = {R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn, R.id.five_btn,
            R.id.six_btn, R.id.seveen_btn, R.id.eight_btn, R.id.nine_btn, R.id.zieo_btn};

    private StandInServer server;
    private final PaymentGateway gateway = new PaymentGateway();
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        gateway.install(server);
        gateway.addMerchant("M1");
        gateway.addOrder("O1", "u1");
        gateway.setTradePassword("u1", "135790");
        // Emptying baseUrl first makes init configure the SDK again with M1, because a second init
        // otherwise keeps the static config of an earlier test; the URL is then pointed at the
        // local server.
        SdkConfig.baseUrl = "";
        PaymentSdk.init(false, "M1");
        SdkConfig.baseUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PasswordKeyboardDialog pay(String orderNo) {
        PaymentSdk.getInstance().pay(activity, "1234.5", OrderData.EXTRACT, orderNo, new ResultListener() {
            @Override
            public void onSuccess(String resJson) {
                // Records whether the response JSON contains the code "0000".
                calls.add("success " + resJson.contains("\"0000\""));
            }
        }, () -> calls.add("cancel"), () -> calls.add("close"));
        return (PasswordKeyboardDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the keys of the PIN pad that show the given digits (the pad shuffles them). */
    public static void tap(PasswordKeyboardDialog dialog, String digits) {
        // Each digit presses the first button whose label matches it; a digit with no matching
        // button is skipped without error.
        for (char digit : digits.toCharArray()) {
            for (int key : KEYS) {
                TextView view = dialog.findViewById(key);
                if (view.getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                    break;
                }
            }
        }
    }

    /** Taps the digits, then waits for the gateway's answer. */
    private void type(PasswordKeyboardDialog dialog, String digits) throws Exception {
        tap(dialog, digits);
        // Waits only when six digits are in the buffer, the length at which the pad is expected to
        // submit, so shorter input like "13" returns at once. At most 100 rounds of 20 ms, about
        // two seconds plus idling.
        for (int i = 0; i < 100 && dialog.inputBuffer.length() == 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // && binds tighter than ||, so the wait ends when the pad has closed and no progress
            // dialog is the latest, or as soon as any toast exists.
            if (!dialog.isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                    || ShadowToast.getLatestToast() != null) {
                return;
            }
            // Real time for the HTTP exchange with the local server, which idling the main looper
            // alone does not advance.
            Thread.sleep(20);
        }
    }

    private ConfirmDialog prompt() {
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void initAsMyAppCallsItKeepsTheFirstConfigAndThemeColour() {
        SdkConfig.baseUrl = "";
        // With baseUrl empty, getInstance refuses. init(false) then fills in its default host and
        // merchant M2, a later init(true, M3) changes nothing, and initialize must throw.
        assertThrows(RuntimeException.class, PaymentSdk::getInstance);
        PaymentSdk.init(false, "M2");
        assertEquals("https://api.reapal.com", SdkConfig.baseUrl);
        assertEquals("M2", SdkConfig.merchantId);
        PaymentSdk.init(true, "M3");
        assertEquals("M2", SdkConfig.merchantId);
        assertThrows(RuntimeException.class, () -> PaymentSdk.initialize(true, "M3"));

        PaymentSdk.getInstance().setThemeColor("#FF7400");
        ConfirmDialog dialog = new ConfirmDialog(activity);
        assertEquals(Color.parseColor("#FF7400"), dialog.rightBtnView.getCurrentTextColor());
        // themeColor is static, so it is reset to keep the colour out of later tests' dialogs.
        SdkConfig.themeColor = null;
    }

    @Test
    public void payWithRightPasswordReachesGateway() throws Exception {
        PasswordKeyboardDialog dialog = pay("O1");
        // 1234.5 is expected with a thousands separator and two decimals, and EXTRACT is labelled
        // 提现.
        assertEquals("¥1,234.50", ((TextView) dialog.findViewById(R.id.order_amount_tv)).getText().toString());
        assertEquals("提现", ((TextView) dialog.findViewById(R.id.order_type_tv)).getText().toString());
        // Two digits do not fill the buffer, so type() returns without waiting; the delete must
        // leave "1" and the box tv_1 blank.
        type(dialog, "13");
        dialog.findViewById(R.id.delete_fl).performClick();
        assertEquals("1", dialog.inputBuffer.toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_1)).getText().toString());
        // 1 plus 35790 gives the password 135790 set in setUp, and the sixth digit submits it.
        type(dialog, "35790");
        assertEquals("[success true]", calls.toString());
        assertTrue(gateway.isPaid("O1"));
    }

    @Test
    public void wrongPasswordRetriesThenOffersRecovery() throws Exception {
        PasswordKeyboardDialog dialog = pay("O1");
        // Each wrong password brings a retry prompt counting down the tries left, 2 after the
        // first; its right button clears the buffer and keeps the pad.
        type(dialog, "111111");
        ConfirmDialog retry = prompt();
        assertEquals("交易密码错误，还可输入2次", retry.messageView.getText().toString());
        retry.rightBtnView.performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.inputBuffer.toString());
        type(dialog, "222222");
        prompt().rightBtnView.performClick();
        type(dialog, "333333");
        // After the third wrong password the prompt offers recovery on its left button, which
        // reports cancel without paying.
        ConfirmDialog recovery = prompt();
        assertEquals("忘记密码", recovery.leftBtnView.getText().toString());
        recovery.leftBtnView.performClick();
        assertEquals("[cancel]", calls.toString());
        assertFalse(gateway.isPaid("O1"));
    }

    @Test
    public void refusedOrderShowsErrorUnlessListenerHandlesIt() throws Exception {
        // O9 was never added to the gateway, so the payment is refused and shown in a one-button
        // dialog; closing it reports nothing to the listener.
        type(pay("O9"), "135790");
        ConfirmDialog error = prompt();
        assertEquals("订单不存在", error.messageView.getText().toString());
        assertEquals("关闭", error.oneBtnView.getText().toString());
        error.oneBtnView.performClick();
        assertFalse(error.isShowing());
        assertTrue(calls.isEmpty());

        // A handleResult returning true takes over the refusal: the test records whether "3001" is
        // in the JSON, and no ConfirmDialog may appear.
        PaymentSdk.getInstance().pay(activity, "1", OrderData.EXTRACT, "O9", new ResultListener() {
            @Override
            public void onSuccess(String resJson) {
            }

            @Override
            public boolean handleResult(String resJson) {
                calls.add("handled " + resJson.contains("\"3001\""));
                return true;
            }
        }, null, null);
        type((PasswordKeyboardDialog) ShadowDialog.getLatestDialog(), "135790");
        assertEquals("[handled true]", calls.toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    @Test
    public void noAnswerBadAnswerOrNoNetworkGivesToast() throws Exception {
        // A path the server does not route and, below, a JSON without the expected fields both end
        // in the same unknown-error toast.
        SdkConfig.baseUrl = server.url() + "/gone";
        type(pay("O1"), "135790");
        assertEquals("未知异常0x002，请稍后重试", ShadowToast.getTextOfLatestToast());

        // type() stops at any toast, so the last one is cleared before each new attempt.
        ShadowToast.reset();
        SdkConfig.baseUrl = server.url();
        server.route(PaymentGateway.WITHDRAW_SUBMIT, request -> "{\"msg\":\"busy\"}");
        type(pay("O1"), "135790");
        assertEquals("未知异常0x002，请稍后重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives a network toast and leaves the pad open for another try.
        shadowOf(manager).setActiveNetworkInfo(null);
        PasswordKeyboardDialog dialog = pay("O1");
        type(dialog, "135790");
        assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closingAsksFirstThenReportsClose() {
        PasswordKeyboardDialog dialog = pay("O1");
        dialog.findViewById(R.id.close_iv).performClick();
        ConfirmDialog confirm = prompt();
        assertEquals("是否关闭交易", confirm.messageView.getText().toString());
        // The right button keeps the pad; only the left one closes it and reports close.
        confirm.rightBtnView.performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_iv).performClick();
        prompt().leftBtnView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[close]", calls.toString());
    }
}
