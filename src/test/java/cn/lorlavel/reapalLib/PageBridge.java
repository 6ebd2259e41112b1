/*
 * Test helper that fakes a page message. It fetches the object registered as WVJBInterface, calls
 * its notice method by reflection with a JSON envelope and the fixed callback id "cb_1", then runs
 * the main looper so posted handlers finish first.
 */
package cn.lorlavel.reapalLib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;

/** Sends what the page's WebViewJavascriptBridge would send through the web view's JS interface. */
public final class PageBridge {
    private PageBridge() {
    }

    public static void send(WebView webView, String handlerName, String dataJson) throws Exception {
        Object iface = shadowOf(webView).getJavascriptInterface("WVJBInterface");
        Method notice = iface.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // dataJson is spliced in raw, so callers pass valid JSON, such as an object or a quoted
        // string.
        notice.invoke(iface, "{\"handlerName\":\"" + handlerName + "\",\"data\":" + dataJson + ",\"callbackId\":\"cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
