/*
 * Robolectric tests of the wallet SDK's page flow. Opening a page registers the callback under the
 * page path and starts RbWebViewActivity with the path, token and order as extras. The activity
 * builds its URL from ServerConfig, and page messages sent through PageBridge become callback
 * calls that close the page or leave it open. The tests also cover the file chooser's permission
 * and result handling and the keyboard pay dialog. setUp resets shared static state before each
 * test.
 */
package cn.lorlavel.reapalLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import org.robolectric.RuntimeEnvironment;

import cn.lorlavel.reapalLib.components.ResponseSender;
import cn.lorlavel.reapalLib.components.WVJBWebView;
import cn.lorlavel.reapalLib.ui.PayKeyBoardDialog;
import cn.lorlavel.reapalLib.ui.RbWebViewActivity;
import cn.lorlavel.wzlibrary.WzKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CallbackRegistry;
import unnamed.FileChooserClient;
import unnamed.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class RbPaySdkTest {
    private Activity host;
    /**
     * Records each call as text such as "error 2001 bad" or "success" in calls, which the tests
     * compare as one string.
     */
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() {
        FileChooserClient.permissionDialog = null; // the settings prompt of an earlier test's activity
        // Points ServerConfig at the host the URL assertions match, undoing any test that emptied
        // baseUrl.
        RbPaySdk.init(true);
        WzKit.resetFileProvider();
        // A plain started activity that launches the pages; its shadow records the intents it
        // starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RbWebViewActivity openPage(Intent intent) {
        // setup runs create, start and resume with the given intent, so the web view has loaded
        // its URL before the test reads it.
        return Robolectric.buildActivity(RbWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageOpenerRegistersCallbackAndStartsPage() {
        RbPaySdk.getInstance().walletPay(host, "T", "O", callback);
        // getNextStartedActivity consumes the intent, so each later call returns the next activity
        // started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RbWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/pages/wallet/pay", intent.getStringExtra("key_web_url"));
        assertEquals("O", intent.getStringExtra("key_order_no"));
        assertSame(callback, CallbackRegistry.callbacks.get("/pages/wallet/pay"));

        RbWebViewActivity page = openPage(intent);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // statusHeight depends on screen metrics, hence \d+; needBlock, token and orderNo follow
        // in this fixed order.
        assertTrue(url, url.matches("https://testh5\\.wallet\\.example:8443/pages/wallet/pay\\?statusHeight=\\d+&needBlock=1&token=T&orderNo=O"));

        // A null callback is accepted, and a page with no order leaves key_order_no out entirely.
        RbPaySdk.getInstance().bankList(host, "T", null);
        assertFalse(shadowOf(host).getNextStartedActivity().hasExtra("key_order_no"));
    }

    @Test
    public void pageOpenerBeforeInitThrowsButKeepsCallback() {
        ServerConfig.baseUrl = "";
        // With baseUrl empty, opening a page throws, but only after the callback has been
        // registered under its path.
        assertThrows(RuntimeException.class, () -> RbPaySdk.getInstance().balance(host, "T", callback));
        assertSame(callback, CallbackRegistry.callbacks.get("/pages/wallet/balance"));
    }

    @Test
    public void pathOutsideWhitelistOrNoExtrasClosesPage() {
        // A token is present, but the path is not one of the allowed pages.
        Intent intent = new Intent(host, RbWebViewActivity.class).putExtra("key_web_url", "/pages/other").putExtra("key_token", "T");
        assertTrue(openPage(intent).isFinishing());
        assertTrue(openPage(new Intent(host, RbWebViewActivity.class)).isFinishing());
    }

    @Test
    public void pageMessagesReachCallback() throws Exception {
        RbPaySdk.getInstance().changePwd(host, "T", callback);
        Intent intent = shadowOf(host).getNextStartedActivity();

        RbWebViewActivity page = openPage(intent);
        // Failure code 2001 is reported as "error 2001 bad" and leaves the page open.
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"reapalFailed\",\"code\":\"2001\",\"errorStr\":\"bad\"}");
        assertFalse(page.isFinishing());
        // A JSON string instead of an object adds nothing to the callback list.
        PageBridge.send(page.webView, "getDataFormVue", "\"not json\"");
        // Code 1099 with no errorStr reports an empty message and closes the page, so whether a
        // failure closes the page depends on its code.
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"reapalFailed\",\"code\":\"1099\"}");
        assertTrue(page.isFinishing());

        // Each case opens a fresh page from the same intent, because the previous page is
        // finishing.
        page = openPage(intent);
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"reapalSuccess\"}");
        assertTrue(page.isFinishing());

        page = openPage(intent);
        // closePay is reported as cancel and closes the page.
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"closePay\"}");
        assertTrue(page.isFinishing());
        // All four reports reach one callback, because every page looks it up by the same path.
        assertEquals("[error 2001 bad, error 1099 , success, cancel]", callback.calls.toString());

        page = openPage(intent);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void responseSenderAnswersThePage() {
        WVJBWebView webView = new WVJBWebView(host);
        // The reply carries the page's callback id as responseId and is passed to the bridge's JS
        // entry point.
        new ResponseSender(webView, "cb_1").sendResponse("ok");
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava({\"responseId\":\"cb_1\",\"responseData\":\"ok\"})",
                shadowOf(webView).getLastEvaluatedJavascript());
        // With neither id nor data, both keys are left out and an empty object is sent.
        new ResponseSender(webView, null).sendResponse(null);
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava({})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void fileChooserAsksPermissionThenAnswersPage() {
        RbPaySdk.getInstance().home(host, "T", callback);
        RbWebViewActivity page = openPage(shadowOf(host).getNextStartedActivity());
        // A one-slot array lets the lambda store the answer where the test can read it.
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> pageCallback = value -> answer[0] = value;

        // Without the permissions, the chooser returns false and asks for them under code 600.
        assertFalse(page.fileChooser.onShowFileChooser(page.webView, pageCallback, null));
        assertEquals(600, shadowOf(page).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED; a denial shows the settings dialog.
        page.onRequestPermissionsResult(600, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Granting the chooser's own permission list makes the next call succeed and start a
        // chooser for result under 10000.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(page.fileChooser.permissions);
        assertTrue(page.fileChooser.onShowFileChooser(page.webView, pageCallback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10000, chooser.requestCode);
        // The first initial intent is the camera capture. Its output must be cameraImageUri, which
        // is a content URI rather than a file one.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(page.fileChooser.cameraImageUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals("content", page.fileChooser.cameraImageUri.getScheme());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked item comes back as the result's data URI, and the callback is cleared after it
        // answers.
        page.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0][0]);
        assertNull(page.fileChooser.filePathCallback);

        page.fileChooser.onShowFileChooser(page.webView, pageCallback, null);
        // OK with no data means a photo was taken, so the page receives cameraImageUri.
        page.onActivityResult(10000, Activity.RESULT_OK, new Intent());
        assertEquals(page.fileChooser.cameraImageUri, answer[0][0]);
        page.fileChooser.onShowFileChooser(page.webView, pageCallback, null);
        // Cancel answers with null, which WebView needs before it will open the chooser again.
        page.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    @Test
    public void keyBoardPayShowsPageAndReportsResult() throws Exception {
        // The JSON's value becomes the token, and the other fields go into the URL in this order.
        PayKeyBoardDialog dialog = RbPaySdk.getInstance().keyBoardPay(host,
                "{\"value\":\"T\",\"orderNo\":\"O\",\"orderPrice\":\"1.00\",\"payType\":\"1\",\"notifyUrl\":\"n\"}", callback);
        assertTrue(dialog.isShowing());
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        assertTrue(url, url.matches(".*/pages/wallet/payKeboard\\?statusHeight=\\d+&needBlock=1&token=T&orderNo=O&orderPrice=1.00&payType=1&notifyUrl=n"));
        // The dialog consumes the back key and returns true.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Code 3026 is reported and the dialog stays open.
        PageBridge.send(dialog.webView, "getDataFormVue", "{\"type\":\"reapalFailed\",\"code\":\"3026\",\"errorStr\":\"x\"}");
        assertTrue(dialog.isShowing());
        // resetPasswordClick starts the reset page from the host activity and adds no callback
        // entry.
        PageBridge.send(dialog.webView, "getDataFormVue", "{\"type\":\"resetPasswordClick\"}");
        assertEquals("/pages/wallet/resetPassword", shadowOf(host).getNextStartedActivity().getStringExtra("key_web_url"));
        PageBridge.send(dialog.webView, "getDataFormVue", "{\"type\":\"reapalSuccess\"}");
        assertFalse(dialog.isShowing());
        assertEquals("[error 3026 x, success]", callback.calls.toString());

        dialog = RbPaySdk.getInstance().keyBoardPay(host, "{\"value\":\"T+a/b=\"}", callback);
        // The token is URL-encoded: +, / and = become %2B, %2F and %3D.
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().endsWith("token=T%2Ba%2Fb%3D"));
        // Calling the client hooks directly shows the loading view while a page loads and hides it
        // when loading finishes.
        dialog.webView.getWebViewClient().onPageStarted(dialog.webView, "u", null);
        assertEquals(View.VISIBLE, dialog.loadingView.getVisibility());
        dialog.webView.getWebViewClient().onPageFinished(dialog.webView, "u");
        assertEquals(View.GONE, dialog.loadingView.getVisibility());

        Dialog bad = RbPaySdk.getInstance().keyBoardPay(host, "not json", callback);
        // Unparsable JSON still returns a dialog, but once the looper has run it is not showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(bad.isShowing());
    }
}
