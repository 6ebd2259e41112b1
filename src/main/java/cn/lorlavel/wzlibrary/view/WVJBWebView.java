package cn.lorlavel.wzlibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wz SDK's bridge web view: the one bridge, cn.lorlavel.reapalLib.components.WVJBWebView, plus the
 * short names MiniWebActivity calls it by (a = registerHandler, k = MessageHandler, m = ResponseCallback).
 */
public class WVJBWebView extends cn.lorlavel.reapalLib.components.WVJBWebView {

    public interface m<T> extends ResponseCallback<T> {
    }

    public interface k<T, R> {
        void a(T data, m<R> callback);
    }

    public WVJBWebView(Context context) {
        super(context);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T, R> void a(String name, k<T, R> handler) {
        registerHandler(name, (MessageHandler<T, R>) (data, callback) -> handler.a(data, callback::sendResponse));
    }
}
