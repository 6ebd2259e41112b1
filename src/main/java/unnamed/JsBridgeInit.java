/*
 * Hands a page web view's setup to WebViewSettings.apply, the one step done here.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

/** Prepares an app page's web view: the settings every page uses (JavaScript, storage, zoom ...). */
public class JsBridgeInit {
    public static void init(WebView webView, Activity activity) {
        WebViewSettings.apply(webView);
    }
}
