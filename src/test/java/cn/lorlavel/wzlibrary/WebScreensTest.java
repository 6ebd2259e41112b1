/*
 * Tests the mini web page and the plain web page. The mini page must grant location only to its
 * own origin, route tel links to the dialer, hide its WebView when offline and close on
 * navigateBack. The plain page must go back through history before finishing, register with
 * ActivityStack, close on navigateBack and refuse multi-window mode. Both screens are opened by
 * open() with url and title extras. The tests drive them through the shadow WebView's clients and
 * PageBridge.
 */
package cn.lorlavel.wzlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorlavel.reapalLib.PageBridge;
import cn.lorlavel.wzlibrary.ui.BaseCompatActivity;
import cn.lorlavel.wzlibrary.ui.MiniWebActivity;
import cn.lorlavel.wzlibrary.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.RequestCodes;

/** H12: the mini web page; H13: the plain web page and the SDK screens' base behaviour. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * The mini page treats this URL's origin as its own, which is what the location prompts below
     * depend on.
     */
    private static final String URL = "https://rescue.example/p";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WzKit.setUp();
    }

    /**
     * Builds the screen through setup with the url and title extras both screens read.
     */
    private <T extends BaseCompatActivity> T open(Class<T> screen, String title) {
        Intent intent = new Intent(app, screen).putExtra("url", URL).putExtra("title", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void miniPageAsksForLocationOnlyForItsOwnOriginDialsLinksAndHidesOffline() throws Exception {
        MiniWebActivity mini = open(MiniWebActivity.class, "救援");
        assertEquals(View.VISIBLE, mini.titleBar.getVisibility());
        assertEquals(URL, shadowOf(mini.webView).getLastLoadedUrl());

        List<Boolean> answers = new ArrayList<>();
        // A prompt from another origin is answered at once, and no permission explanation is
        // shown.
        shadowOf(mini.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example", (o, allow, retain) -> answers.add(allow));
        assertEquals(View.GONE, mini.permissionLayout.getVisibility());
        shadowOf(mini.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://rescue.example", (o, allow, retain) -> answers.add(allow));
        assertEquals(View.VISIBLE, mini.permissionLayout.getVisibility());
        assertEquals(mini.getString(R.string.permission_location), mini.permissionInfo.getText().toString());
        // The own-origin prompt is also answered at once, with allow false, while the explanation
        // layout waits for the app permission.
        assertEquals(2, answers.size());
        assertFalse(answers.get(1));
        // about:blank is loaded so the next check proves that granting the permission reloads the
        // page URL.
        mini.webView.loadUrl("about:blank");
        // Granting fine location hides the explanation and reloads URL.
        WzKit.answer(mini, RequestCodes.WEB_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(View.GONE, mini.permissionLayout.getVisibility());
        assertEquals(URL, shadowOf(mini.webView).getLastLoadedUrl());

        assertTrue(shadowOf(mini.webView).getWebViewClient().shouldOverrideUrlLoading(mini.webView, "tel://10086"));
        assertEquals("tel:10086", shadowOf(mini).getNextStartedActivity().getDataString());

        // With no active network, the page start hides the WebView and shows a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(mini.webView).getWebViewClient().onPageStarted(mini.webView, URL, null);
        WzKit.idle();
        assertEquals(View.GONE, mini.webView.getVisibility());
        assertEquals("未联网，请打开网络", ShadowToast.getTextOfLatestToast());

        // "getDataFormVue" is the handler name the page posts commands under.
        PageBridge.send(mini.webView, "getDataFormVue", "{\"type\":\"navigateBack\"}");
        assertTrue(mini.isFinishing());
    }

    @Test
    public void plainPageGoesBackThroughHistoryFirstAndBaseScreenRefusesMultiWindow() throws Exception {
        WebActivity web = open(WebActivity.class, "帮助");
        assertEquals(URL, shadowOf(web.webView).getLastLoadedUrl());
        // While the WebView has history, back calls goBack once and the screen stays open; without
        // history, back finishes it.
        shadowOf(web.webView).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(web.webView).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());

        WebActivity other = open(WebActivity.class, "");
        // Every screen built on BaseCompatActivity joins ActivityStack.
        assertTrue(BaseCompatActivity.ActivityStack.activities.contains(other));
        PageBridge.send(other.webView, "getDataFormVue", "{\"type\":\"navigateBack\"}");
        assertTrue(other.isFinishing());

        WebActivity split = open(WebActivity.class, "");
        shadowOf(split).setInMultiWindowMode(true);
        // Entering multi-window mode shows a toast and finishes the screen.
        split.onMultiWindowModeChanged(true, new Configuration());
        WzKit.idle();
        assertEquals("安卓操作系统版本过低", ShadowToast.getTextOfLatestToast());
        assertTrue(split.isFinishing());
    }
}
