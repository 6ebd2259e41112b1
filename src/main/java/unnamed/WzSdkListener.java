/*
 * Hook a host implements to receive the activity and its bridge web view.
 */
package unnamed;

import android.app.Activity;

import cn.lorlavel.wzlibrary.view.WVJBWebView;

/** The host's hook on the container's web view, once it is set up. */
public interface WzSdkListener {
    void onWebViewReady(Activity activity, WVJBWebView webView);
}
