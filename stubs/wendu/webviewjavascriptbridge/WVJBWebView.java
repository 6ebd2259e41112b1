/*
 * Adapts handlers of type WVJBHandler to the parent web view's MessageHandler, passing each reply
 * on through callback.sendResponse.
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for wendu's WebViewJavascriptBridge WVJBWebView (JitPack, not served here): the one bridge web view,
 * cn.lorlavel.reapalLib.components.WVJBWebView, under wendu's names (WVJBHandler.handler, WVJBResponseCallback).
 */
public class WVJBWebView extends cn.lorlavel.reapalLib.components.WVJBWebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    public WVJBWebView(Context context) {
        super(context);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T, R> void registerHandler(String name, WVJBHandler<T, R> handler) {
        registerHandler(name, (MessageHandler<T, R>) (data, callback) -> handler.handler(data, callback::sendResponse));
    }
}
