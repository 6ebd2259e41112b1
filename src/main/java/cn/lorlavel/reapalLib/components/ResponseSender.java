/*
 * Sends a bridge reply back into the page. It builds a JSON object that holds responseId and
 * responseData, each only when it is not null. That object is then run in the WVJBWebView as the
 * argument of WebViewJavascriptBridge._handleMessageFromJava.
 */
package cn.lorlavel.reapalLib.components;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSender implements WVJBWebView.ResponseCallback {
    public final WVJBWebView webView;
    public final String responseId;

    public ResponseSender(WVJBWebView webView, String responseId) {
        this.webView = webView;
        this.responseId = responseId;
    }

    @Override
    public void sendResponse(Object responseData) {
        JSONObject message = new JSONObject();
        try {
            if (responseId != null) {
                message.put("responseId", responseId);
            }
            if (responseData != null) {
                message.put("responseData", responseData);
            }
        } catch (JSONException e) {
            // A JSON error only skips the fields not yet added; the message is still sent with
            // whatever was put before the error.
            e.printStackTrace();
        }
        webView.executeJavascript(String.format("WebViewJavascriptBridge._handleMessageFromJava(%s)", message.toString()));
    }
}
