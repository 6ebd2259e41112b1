package com.example.rczyclientapp.module.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import cn.lorlavel.reapalLib.PageBridge;
import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.example.rczyclientapp.model.LoginData;
import com.example.rczyclientapp.module.account.fragment.WithDrawFragment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;
import standin.AppApi;
import standin.PaymentGateway;
import standin.StandInServer;
import unnamed.ClickUtils;
import unnamed.PaymentSdk;
import unnamed.PaymentSdkTest;
import unnamed.SdkConfig;
import unnamed.ServiceFactory;
import unnamed.UserStore;

/** The stand-in server with the account backends joined to the app's tokens, and a user logged in. */
public abstract class AccountTest {
    /**
     * ME is both the phone and the user id of the logged-in account. TRADE_PASSWORD is the PIN
     * that the gateway accepts for it.
     */
    static final String ME = "13800000001";
    static final String PAYEE = "13900000002";
    static final String TRADE_PASSWORD = "135790";

    /**
     * A new server is created for each test, so backend state such as balances, cards and orders
     * never carries over between tests.
     */
    StandInServer server;
    final AppApi app = new AppApi();
    final PaymentGateway gateway = new PaymentGateway();
    final AccountApi accounts = new AccountApi(gateway);
    AccountApi.Account me;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        app.install(server);
        gateway.install(server);
        // The account backend takes app::userIdForToken, so a request carrying "token-me" is
        // served as ME once that token is put in app.tokens below.
        accounts.install(server, app::userIdForToken);
        gateway.addMerchant(SdkConfig.merchantId);
        ServiceFactory.baseUrl = server.url() + "/";
        SdkConfig.baseUrl = server.url();
        app.addUser(ME, null);
        app.tokens.put("token-me", ME);
        LoginData login = new LoginData();
        login.token = "token-me";
        UserStore.saveLoginData(login);
        me = accounts.openAccount(ME, ME, "张三");
        gateway.setTradePassword(ME, TRADE_PASSWORD);
        // Resets static state that outlives a test. Resetting lastClickTime keeps the first tap
        // from being dropped as a quick repeat. Clearing keyboardPopup keeps a stale keypad from
        // being used.
        ClickUtils.lastClickTime = 0;
        WithDrawFragment.keyboardPopup = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen a page opens by name through the bridge's pushView (with the message's other fields), as its intent. */
    Intent pushView(String viewName, Object... fields) throws Exception {
        // Extra fields come in name/value pairs. For example, ("balance", "100.45",
        // "activateTransfer", 1) adds two keys. An odd count throws ArrayIndexOutOfBoundsException
        // on the missing value.
        JSONObject message = new JSONObject().put("type", "pushView").put("viewName", viewName);
        for (int i = 0; i < fields.length; i += 2) message.put((String) fields[i], fields[i + 1]);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), JavaScriptWebActivity.class)
                .putExtra(JavaScriptWebActivity.EXTRA_URL, server.url() + "/h5/index.html");
        // A real web screen loads the server's H5 page, and the message goes through the bridge's
        // "getDataFormVue" channel. The result is whatever activity that screen started, or null
        // if none.
        JavaScriptWebActivity web = Robolectric.buildActivity(JavaScriptWebActivity.class, page).setup().get();
        PageBridge.send(web.findViewById(com.dalbetor.xian.R.id.web_view), "getDataFormVue", message.toString());
        return shadowOf(web).getNextStartedActivity();
    }

    /** A tap, a second after the last one (the screens drop quicker taps). */
    static void tap(View view) {
        // Moves the main looper's clock one second forward before the click, so the screens'
        // quick-tap filter lets the tap through. The idle afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types on the amount keypad by its keys ("delete" deletes). */
    static void keys(PopupWindow keypad, String... keys) {
        // Keys are found by view tag. An unknown key makes findViewWithTag return null, and the
        // click then throws.
        for (String key : keys) keypad.getContentView().findViewWithTag(key).performClick();
    }

    static void confirm(PopupWindow keypad) {
        keypad.getContentView().findViewById(com.dalbetor.xian.R.id.keyboard_confirm_tv).performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sends the form of a stand-in page (HTML) with the given fields; the URL the page is redirected to. */
    static String submitPage(String html, String... fields) throws Exception {
        // Since "." does not match line breaks here, the form's action and the ticket field must
        // sit on one line. The greedy ".*" takes the last ticket on that line. Group 1 is the post
        // URL and group 2 is the ticket.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"ticket\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(form.find());
        FormBody.Builder body = new FormBody.Builder().add("ticket", form.group(2));
        for (int i = 0; i < fields.length; i += 2) body.add(fields[i], fields[i + 1]);
        // Redirects are not followed, so the Location header of the form's answer can be returned.
        // The result is null when the answer is not a redirect.
        try (Response answer = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(form.group(1)).post(body.build()).build()).execute()) {
            return answer.header("Location");
        }
    }

    /** Enters the trade password on the pay SDK's PIN pad (the gateway answers later). */
    static void enterPin(String digits) {
        PaymentSdkTest.tap(PaymentSdk.getInstance().payDialog, digits);
    }
}
