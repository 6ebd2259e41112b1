/*
 * Builds a JSON message from the stored responseId and the handler's reply, and passes it to
 * WebViewJavascriptBridge._handleMessageFromJava in the page.
 */
package fr.velrilio.rhhlface.frReapalLib.components;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a handler's response back to the JavaScript bridge.
 */
public class BridgeResponseSender implements FrWVJBWebView.ResponseCallback {

    public final FrWVJBWebView webView;
    public final String responseId;

    public BridgeResponseSender(FrWVJBWebView webView, String responseId) {
        this.webView = webView;
        this.responseId = responseId;
    }

    @Override
    public void respond(Object responseData) {
        JSONObject message = new JSONObject();
        try {
            if (responseId != null) {
                message.put("responseId", responseId);
            }
            if (responseData != null) {
                message.put("responseData", responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null fields are left out. For example, id "cb_1" with data "ok" runs
        // _handleMessageFromJava({"responseId":"cb_1","responseData":"ok"}).
        webView.executeJavascript(String.format("WebViewJavascriptBridge._handleMessageFromJava(%s)", message.toString()));
    }
}
