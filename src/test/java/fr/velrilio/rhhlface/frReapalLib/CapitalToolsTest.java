/*
 * Checks how CapitalTools opens its pages in RbFrWebViewActivity and how those pages report back.
 * Each test starts an entry point from a bare host activity and builds the page from the intent it
 * started. It then inspects the loaded URL, the bridge messages sent into the FrWVJBWebView, or
 * the file chooser's permission and camera handling. Results reach the test through one shared
 * OnRbFrCallback that appends to calls, so a single toString comparison checks both which
 * callbacks ran and in what order.
 */
package fr.velrilio.rhhlface.frReapalLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import cn.lorlavel.reapalLib.PageBridge;
import cn.lorlavel.wzlibrary.WzKit;

import fr.velrilio.rhhlface.frReapalLib.components.BridgeResponseSender;
import fr.velrilio.rhhlface.frReapalLib.components.FrWVJBWebView;
import fr.velrilio.rhhlface.frReapalLib.ui.RbFrWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiConfig;
import unnamed.CallbackManager;
import unnamed.FileChooserClient;

@RunWith(RobolectricTestRunner.class)
public class CapitalToolsTest {
    private Activity host;
    private final List<String> calls = new ArrayList<>();
    /**
     * Only the error code is recorded; the message is dropped.
     */
    private final OnRbFrCallback callback = new OnRbFrCallback() {
        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            calls.add("error " + errorCode);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        FileChooserClient.permissionDialog = null; // the settings prompt of an earlier test's activity
        CapitalTools.init(true);
        WzKit.resetFileProvider();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RbFrWebViewActivity next() {
        // getNextStartedActivity removes the intent it returns, so each launch is built at most
        // once and the next call moves on to another launch.
        return Robolectric.buildActivity(RbFrWebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void creditPagesOpenWithTheirTokens() {
        CapitalTools.getInstance().capitalBill(host, "U", "R");
        String url = shadowOf(next().webView).getLastLoadedUrl();
        // statusHeight is matched as any number; only the other parameters and their order are
        // fixed.
        assertTrue(url, url.matches("https://testcapitalsdk\\.sdkhost\\.example:8443/pages/capitalBill/myQuota\\?statusHeight=\\d+&token=U&needBlock=1&reapalToken=R"));

        CapitalTools.getInstance().payment(host, "U", "R", "O", callback);
        // payment must keep the very callback instance it was given, stored under the page's path.
        assertSame(callback, CallbackManager.callbacks.get("/pages/capitalBill/payment"));
        assertTrue(shadowOf(next().webView).getLastLoadedUrl().endsWith("reapalToken=R&orderNo=O"));

        // ApiConfig.baseUrl is static and is not restored here; the other tests rely on setUp's
        // CapitalTools.init(true) to give it a value again.
        ApiConfig.baseUrl = null;
        assertThrows(RuntimeException.class, () -> CapitalTools.getInstance().capitalApply(host, "U", callback));
    }

    @Test
    public void pageMessagesReachCallbackAndAnswersGoBack() throws Exception {
        CapitalTools.getInstance().capitalBingCard(host, "U", callback);
        Intent intent = shadowOf(host).getNextStartedActivity();
        RbFrWebViewActivity page = Robolectric.buildActivity(RbFrWebViewActivity.class, intent).setup().get();
        // A volume key is not Back, so the page must ignore it and stay open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        // Failure code 1099 is reported but keeps the page open, while 4024 is reported and closes
        // it.
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"reapalFailed\",\"code\":\"1099\"}");
        assertFalse(page.isFinishing());
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"reapalFailed\",\"code\":\"4024\"}");
        assertTrue(page.isFinishing());
        // The closed page is rebuilt from the same intent to check that success also reports and
        // closes.
        page = Robolectric.buildActivity(RbFrWebViewActivity.class, intent).setup().get();
        PageBridge.send(page.webView, "getDataFormVue", "{\"type\":\"reapalSuccess\"}");
        assertTrue(page.isFinishing());
        assertEquals("[error 1099, error 4024, success]", calls.toString());

        FrWVJBWebView webView = page.webView;
        webView.registerHandler("echo", new FrWVJBWebView.MessageHandler<Object, Object>() {
            @Override
            public void handle(Object data, FrWVJBWebView.ResponseCallback<Object> reply) {
                // Handlers are expected to get a BridgeResponseSender as their reply channel.
                assertTrue(reply instanceof BridgeResponseSender);
                reply.respond(data);
            }
        });
        PageBridge.send(webView, "echo", "\"hi\"");
        // The reply goes back as a call to WebViewJavascriptBridge._handleMessageFromJava carrying
        // the message's callback id, cb_1 here, as responseId and the handler's data as
        // responseData.
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava({\"responseId\":\"cb_1\",\"responseData\":\"hi\"})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void fileChooserAnswersPageAndDenialOpensSettingsPrompt() {
        CapitalTools.getInstance().capitalApply(host, "U", callback);
        RbFrWebViewActivity page = next();
        // Without camera permission the chooser is expected to ask for it under request code 600;
        // the denial reported next must bring up a dialog.
        page.mWebChromeClient.onShowFileChooser(page.webView, v -> { }, null);
        page.onRequestPermissionsResult(600, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With every permission the client asks for granted, the chooser must go straight on and
        // return true, which under WebChromeClient's contract means it will answer the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(page.mWebChromeClient.permissions);
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> pageCallback = value -> answer[0] = value;
        assertTrue(page.mWebChromeClient.onShowFileChooser(page.webView, pageCallback, null));
        // With RESULT_OK and no data intent for request 10000, the page must receive the
        // cameraImageUri the client prepared.
        page.onActivityResult(10000, Activity.RESULT_OK, null);
        assertEquals(page.mWebChromeClient.cameraImageUri, answer[0][0]);
    }
}
