/*
 * Gives a WebView a two-way JSON message bridge to its page. Java registers handlers by name and
 * calls page handlers with callHandler, which runs each message as script through
 * _handleMessageFromJava. Page messages arrive at the WVJBInterface object, are posted to the main
 * looper and are routed by dispatchMessage. Replies are matched by id: Java keeps its pending
 * callbacks in responseCallbacks, and the page keeps its own inside the injected script.
 * BridgeClient must stay the installed client, because it injects BRIDGE_JS after each page
 * finishes.
 */
package cn.lorlavel.reapalLib.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JavaScript bridge: the page calls window.WebViewJavascriptBridge.callHandler,
 * which reaches the handler registered here; replies and calls go back through
 * WebViewJavascriptBridge._handleMessageFromJava. The page side is injected when a page finishes.
 */
public class WVJBWebView extends WebView {

    public interface ResponseCallback<T> {
        void sendResponse(T data);
    }

    public interface MessageHandler<T, R> {
        void handle(T data, ResponseCallback<R> callback);
    }

    /**
     * The guard returns early when the bridge already exists, so injecting again after every page
     * finish keeps the page's registered handlers and pending callbacks. Page callback ids read
     * "cb_1", "cb_2". A page handler's reply is posted back only when the Java message carried a
     * callbackId.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function post(m){WVJBInterface.notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={registerHandler:function(a,f){h[a]=f;},"
            + "callHandler:function(a,d,f){var m={handlerName:a,data:d};if(f){m.callbackId='cb_'+(++n);c[m.callbackId]=f;}post(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}"
            + "var g=h[m.handlerName];if(g)g(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}};})();";

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, MessageHandler<Object, Object>> handlers = new HashMap<>();
    /**
     * Pending Java callbacks, keyed by their "java_cb_" id. dispatchMessage removes each one when
     * its reply arrives, so a second reply with the same id is dropped.
     */
    private final Map<String, ResponseCallback<Object>> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts up from zero for each view, so the first ids are "java_cb_1" and "java_cb_2".
     */
    private int callbackSeq;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void notice(String message) {
                // JavascriptInterface methods run off the UI thread. Posting to the main looper
                // lets dispatchMessage and the handlers work with the view and the maps on the
                // main thread.
                mainHandler.post(() -> dispatchMessage(message));
            }
        }, "WVJBInterface");
        // Calls super directly, so pages get the bridge script even if no client is ever set.
        super.setWebViewClient(new BridgeClient(null));
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String name, MessageHandler<T, R> handler) {
        // The cast drops the generic types. Data reaches the handler as whatever org.json produced
        // (JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL), so T must match
        // that type, or the handler's cast fails inside dispatchMessage's catch.
        handlers.put(name, (MessageHandler<Object, Object>) (MessageHandler<?, ?>) handler);
    }

    @SuppressWarnings("unchecked")
    public <T> void callHandler(String name, Object data, ResponseCallback<T> callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            if (data != null) {
                message.put("data", data);
            }
            if (callback != null) {
                String id = "java_cb_" + (++callbackSeq);
                responseCallbacks.put(id, (ResponseCallback<Object>) (ResponseCallback<?>) callback);
                message.put("callbackId", id);
            }
        } catch (Exception e) {
            // A failing put is only logged, and the script below still runs with whatever fields
            // were already set.
            e.printStackTrace();
        }
        // The JSON text is inserted as a script literal, e.g.
        // WebViewJavascriptBridge._handleMessageFromJava({"handlerName":"pay","callbackId":"java_cb_1"}).
        // The call needs BRIDGE_JS to have run on the page first.
        executeJavascript(String.format("WebViewJavascriptBridge._handleMessageFromJava(%s)", message.toString()));
    }

    public void executeJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /** A message from the page: a call of a registered handler, or the answer to callHandler. */
    public void dispatchMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // The null default makes a missing responseId mean a call rather than a reply.
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                ResponseCallback<Object> callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.sendResponse(message.opt("responseData"));
                }
                // A reply never falls through to the handler lookup, even when no callback matched
                // its id.
                return;
            }
            // A missing handlerName looks up "", and an unknown name is ignored, so no reply is
            // sent to the page.
            MessageHandler<Object, Object> handler = handlers.get(message.optString("handlerName"));
            if (handler != null) {
                handler.handle(message.opt("data"), new ResponseSender(this, message.optString("callbackId", null)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Wrapping keeps BRIDGE_JS injection in place whatever client is set. Passing null leaves
        // only the injection.
        super.setWebViewClient(new BridgeClient(client));
    }

    /** Hands every callback the code uses to the client it set, and injects the bridge script. */
    class BridgeClient extends WebViewClient {
        final WebViewClient client;

        BridgeClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (client != null) client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The injection is queued before the client's own onPageFinished runs.
            executeJavascript(BRIDGE_JS);
            if (client != null) client.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (client != null) client.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (client != null) client.onReceivedError(view, request, error);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (client != null) client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Without a client this returns false, so the WebView loads the URL itself.
            return client != null && client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client != null && client.shouldOverrideUrlLoading(view, url);
        }
    }
}
