/*
 * Drives MyWebViewActivity through the pay-password flows against a local StandInServer. AppApi
 * and WebApi are installed on that server, and the token tk1 is saved as the logged-in user. Each
 * check opens the page through MyWebViewActivity.start, as a caller would. It then hands link taps
 * straight to the web view's WebViewClient and looks at the toasts, dialogs, started activities
 * and finishing state that follow. A Screens instance records bus events between setUp and
 * tearDown, so the refresh posted on success shows in its events list.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.model.LoginData;

import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppApi;
import standin.StandInServer;
import standin.WebApi;
import unnamed.Constants;
import unnamed.SafeRefreshEvent;
import unnamed.ServiceFactory;
import unnamed.UserStore;

/** C5: the pay-password pages. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewActivityTest {
    /**
     * Collects bus events. listen() in setUp clears and registers it, and stop() in tearDown
     * unregisters it, so one test's events never land in another's list.
     */
    private final Screens screens = new Screens();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        AppApi app = new AppApi();
        app.install(server);
        // Maps token tk1 to a user. WebApi looks users up through app::userIdForToken, so both
        // APIs recognise the login saved below.
        app.tokens.put("tk1", "13800000001");
        new WebApi().install(server, app::userIdForToken);
        // Must be set before any screen opens. The forget-password address is expected as
        // server.url() followed directly by WebApi.FORGET_PSD_PAGE, which needs this trailing
        // slash.
        ServiceFactory.baseUrl = server.url() + "/";
        LoginData user = new LoginData();
        user.token = "tk1";
        // The forget-password tap reads this saved login. The second test clears it to reach the
        // not-logged-in branch.
        UserStore.saveLoginData(user);
        screens.listen();
    }

    @After
    public void tearDown() {
        screens.stop();
        server.stop();
    }

    /**
     * Goes through MyWebViewActivity.start from a plain activity, so the url and pay type arrive
     * as the extras a real caller would put.
     */
    private static MyWebViewActivity open(String url, Constants.PayType type) {
        return Screens.open(MyWebViewActivity.class, a -> MyWebViewActivity.start(a, url, type));
    }

    /**
     * Returns the WebViewClient's answer for a main-frame GET tap on url. False lets the web view
     * load the address; true means the page handled it itself.
     */
    private static boolean navigate(MyWebViewActivity page, String url) {
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, Screens.request(url));
    }

    @Test
    public void opensThePageOfItsTypeAndReadsTheResultAddress() {
        MyWebViewActivity page = open("https://pay.example/update", Constants.PayType.UPDATE);
        assertEquals("https://pay.example/update", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.update_psd_msg), ((TextView) Screens.bar(page, 1)).getText().toString());
        assertEquals(View.VISIBLE, page.forgetPsdTv.getVisibility());

        // Only a transition.html address carrying result_code is taken over; any other address
        // stays in the web view.
        assertFalse(navigate(page, "https://pay.example/step2"));
        // A result_code other than 0000 shows result_msg as a toast and keeps the page open.
        assertTrue(navigate(page, "https://pay.example/transition.html?result_code=1001&result_msg=密码错误"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // With 0000, result_msg goes into a BaseDialog instead. Its positive button finishes the
        // page and posts a RefreshEvent, which is the single "refresh" recorded.
        assertTrue(navigate(page, "https://pay.example/transition.html?result_code=0000&result_msg=修改成功"));
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("修改成功", dialog.tvMsg.getText().toString());
        dialog.btnPositive.performClick();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("refresh"), screens.events);

        // Inline form content keeps its # and % as text (plain loadData reads them as URL syntax).
        MyWebViewActivity set = open("<form style=\"width:100%;color:#333\">设置</form>", Constants.PayType.SET);
        assertEquals("<form style=\"width:100%;color:#333\">设置</form>", shadowOf(set.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, set.forgetPsdTv.getVisibility());
        set.closeIv.performClick();
        assertTrue(set.isFinishing());
        // Back (key or title bar) steps back through the pages followed, then closes.
        MyWebViewActivity miccr = open("https://pay.example/m", Constants.PayType.MICCPAY);
        // Two history entries give the back key a page to return to, from m2 back to m.
        shadowOf(miccr.webView).pushEntryToHistory("https://pay.example/m");
        shadowOf(miccr.webView).pushEntryToHistory("https://pay.example/m2");
        assertTrue(miccr.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://pay.example/m", miccr.webView.getUrl());
        shadowOf(miccr.webView).pushEntryToHistory("https://pay.example/m3");
        // The left title-bar view also goes back while history remains, here from m3 to m.
        Screens.bar(miccr, 0).performClick();
        assertEquals("https://pay.example/m", miccr.webView.getUrl());
        // A tap straight after the previous one leaves the page open. After a second of
        // main-looper time, the next tap closes it.
        Screens.bar(miccr, 0).performClick();
        assertFalse(miccr.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.bar(miccr, 0).performClick();
        assertTrue(miccr.isFinishing());
        MyWebViewActivity cancel = open("https://pay.example/c", Constants.PayType.CANCELMICCPAY);
        assertEquals(cancel.getString(R.string.cancel_miccr_title), ((TextView) Screens.bar(cancel, 1)).getText().toString());
        // A SafeRefreshEvent on the default bus finishes a page that is already open.
        EventBus.getDefault().post(new SafeRefreshEvent());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void forgotPayPasswordOpensTheServersPage() throws Exception {
        MyWebViewActivity page = open("https://pay.example/update", Constants.PayType.UPDATE);
        page.forgetPsdTv.performClick();
        // The forget tap completes asynchronously. Waiting for the page to finish ensures the next
        // started activity has been recorded.
        WzKit.waitFor(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        // The forget page is reopened in this same activity with type FORGET. Its address carries
        // the saved token as a query parameter.
        assertEquals(server.url() + WebApi.FORGET_PSD_PAGE + "?token=tk1", next.getStringExtra(MyWebViewActivity.urlKey));
        assertEquals(Constants.PayType.FORGET, next.getSerializableExtra(MyWebViewActivity.typeKey));

        // With the login cleared, the same tap shows a toast and starts nothing.
        UserStore.clear(page);
        MyWebViewActivity again = open("https://pay.example/update", Constants.PayType.UPDATE);
        again.forgetPsdTv.performClick();
        WzKit.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void changingThePayPhoneTimesOutAfterFifteenMinutes() {
        MyWebViewActivity page = open("https://pay.example/phone", Constants.PayType.CHANGEPAYMOBILE);
        // CHANGEPAYMOBILE arms a delay on the main looper. Fourteen minutes of idle time show
        // nothing; the fifteenth shows the time-out dialog, whose button finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("您在当前页面停留时间过长，\n请返回重新修改", dialog.tvMsg.getText().toString());
        dialog.btnPositive.performClick();
        assertTrue(page.isFinishing());
    }
}
