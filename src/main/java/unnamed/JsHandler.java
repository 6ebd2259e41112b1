/*
 * The contract for one named H5 command. The handler receives the web view that sent the command
 * and its JsBean.
 */
package unnamed;

import cn.lorlavel.wzlibrary.model.JsBean;
import cn.lorlavel.wzlibrary.view.WVJBWebView;

/** An H5 command served outside WzActivity, registered by name (WzSdk.addCustomBridgeHandler). */
public interface JsHandler {
    void handle(WVJBWebView webView, JsBean jsBean);
}
