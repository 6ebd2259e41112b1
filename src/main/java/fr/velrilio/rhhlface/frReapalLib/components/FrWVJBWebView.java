/*
 * Lets the credit SDK register handlers through its own interface pair while the base bridge does
 * the messaging. registerHandler wraps each handler in a base MessageHandler. That wrapper
 * replaces the base reply callback with a BridgeResponseSender.
 */
package fr.velrilio.rhhlface.frReapalLib.components;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorlavel.reapalLib.components.ResponseSender;
import cn.lorlavel.reapalLib.components.WVJBWebView;

/** The credit SDK's name for the bridge web view; its replies go through BridgeResponseSender. */
public class FrWVJBWebView extends WVJBWebView {

    public interface ResponseCallback<T> {
        void respond(T data);
    }

    public interface MessageHandler<T, R> {
        void handle(T data, ResponseCallback<R> callback);
    }

    public FrWVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String name, MessageHandler<T, R> handler) {
        super.registerHandler(name, new WVJBWebView.MessageHandler<T, Object>() {
            @Override
            public void handle(T data, WVJBWebView.ResponseCallback<Object> callback) {
                // dispatchMessage always passes a ResponseSender, so the cast holds for page
                // calls. Its responseId is handed on to the new sender.
                handler.handle(data, new BridgeResponseSender(FrWVJBWebView.this, ((ResponseSender) callback).responseId));
            }
        });
    }
}
