/*
 * Tests the SDK's public entry points under Robolectric, each starting from WzKit.setUp. The first
 * test checks the order of init: with applicationContext nulled, launch and initPrivacyAgree
 * throw. After a fresh setUp, launch starts a WzActivity whose loaded URL carries the token and
 * the JSON-encoded args. The other tests check that regToWx stores the app id and creates the
 * WeChat API, and that a listener and a custom bridge handler registered before open receive the
 * container's WebView and the matching page messages.
 */
package cn.lorlavel.wzlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.lorlavel.wzlibrary.model.JsBean;
import cn.lorlavel.wzlibrary.view.WVJBWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerConfig;
import unnamed.WeChatConfig;
import unnamed.WxHelper;

/** H1: what the host app calls on the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WzSdkTest {

    @Before
    public void setUp() throws Exception {
        WzKit.setUp();
    }

    @Test
    public void launchBeforeInitThrowsAfterInitOpensContainerWithTokenAndArgs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Nulling the context puts the SDK back into its uninitialised state without starting a
        // new process.
        WzSdk.applicationContext = null;
        assertThrows(RuntimeException.class, () -> WzSdk.launch(host, "T"));
        assertThrows(RuntimeException.class, WzSdk::initPrivacyAgree);
        // setUp calls WzSdk.init again and restores the context before the launch path is tested.
        WzKit.setUp();
        WzSdk.initPrivacyAgree();

        HashMap<String, String> params = new HashMap<>();
        params.put("city", "西安");
        WzSdk.launch(host, "T", params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WzActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T", intent.getStringExtra("key_token"));
        // The params map is serialised as JSON into key_args; with a single entry, the expected
        // string does not depend on HashMap order.
        assertEquals("{\"city\":\"西安\"}", intent.getStringExtra("key_args"));

        WzActivity activity = Robolectric.buildActivity(WzActivity.class, intent).setup().get();
        WzKit.idle();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // The debug host, any numeric statusHeight, the token and the args JSON in percent-encoded
        // UTF-8 must all appear in exactly this order.
        assertTrue(url, url.matches("https://t\\.sdk-host\\.example:9999/sdk-h5/#/\\?statusHeight=\\d+&safetyBottom=0"
                + "&userToken=T&isSDK=1&args=%7B%22city%22%3A%22%E8%A5%BF%E5%AE%89%22%7D"));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // Init with SdkEnv.DEBUG in WzKit.setUp leaves ServerConfig on the testh5 host.
        assertTrue(ServerConfig.baseUrl, ServerConfig.baseUrl.startsWith("https://testh5."));
    }

    @Test
    public void wechatRegistrationKeepsTheAppId() {
        WzSdk.regToWx(WzSdk.getApplicationContext(), "wx123");
        assertEquals("wx123", WeChatConfig.appId);
        // getApi returns the very instance already in WxHelper.api, which shows that regToWx
        // created it.
        assertSame(WxHelper.api, WxHelper.getApi(WzSdk.getApplicationContext()));
    }

    @Test
    public void customHandlerAndListenerReachTheContainersWebView() throws Exception {
        List<Object> seen = new ArrayList<>();
        WzSdk.setWzSdkListener((activity, webView) -> seen.add(webView));
        WzSdk.addCustomBridgeHandler("myCmd", (webView, jsBean) -> seen.add(jsBean));
        WzActivity activity = WzKit.open();
        // The listener fires during open, before any page message, so its WebView is the first
        // entry.
        assertSame(activity.webView, seen.get(0));

        WzKit.send(activity, "{\"type\":\"myCmd\",\"value\":\"x\"}");
        assertEquals("x", ((JsBean) seen.get(1)).value);
        // A type with no registered handler adds nothing, so only the listener's call and myCmd's
        // call are counted.
        WzKit.send(activity, "{\"type\":\"unknown\"}");
        assertEquals(2, seen.size());
    }
}
