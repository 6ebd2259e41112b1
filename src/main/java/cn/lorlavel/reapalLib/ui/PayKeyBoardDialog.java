/*
 * Shows the payment keyboard page in a bottom-anchored dialog and reports the outcome to an
 * OnRbPayCallback. showKeyBoard stores the callback in CallbackRegistry under KEY_CALLBACK before
 * it builds the dialog, and the constructor reads the callback back from there, so that order must
 * hold. onCreate parses the JSON data string into a PayData, builds the page URL from it and
 * registers the getDataFormVue handler, which turns page messages into dismiss and callback calls.
 * Neither the back key nor a touch outside closes the dialog.
 */
package cn.lorlavel.reapalLib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialog;

import cn.lorlavel.reapalLib.OnRbPayCallback;
import cn.lorlavel.reapalLib.R;
import cn.lorlavel.reapalLib.RbPaySdk;
import cn.lorlavel.reapalLib.components.WVJBWebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerConfig;
import unnamed.PayData;
import unnamed.CallbackRegistry;
import unnamed.WebViewSettings;

public class PayKeyBoardDialog extends AppCompatDialog {

    public WVJBWebView webView;
    public RelativeLayout loadingView;
    /**
     * Null until onCreate parses data, and it stays null if parsing fails.
     */
    public PayData payData;
    public static final String KEY_CALLBACK = "key_call_back";
    public final Context context;
    /**
     * Not passed in: the constructor reads it from CallbackRegistry, where showKeyBoard put it
     * just before.
     */
    public OnRbPayCallback onRbPayCallback;
    /**
     * Raw JSON string. onCreate reads the keys value, payType, orderNo, orderPrice and notifyUrl
     * from it.
     */
    public String data;

    public PayKeyBoardDialog(@NonNull Context context, String data) {
        super(context, R.style.PayKeyBoardDialog);
        this.context = context;
        this.data = data;
        onRbPayCallback = CallbackRegistry.getInstance().get(KEY_CALLBACK);
        setContentView(R.layout.activity_rb_pay);
    }

    /**
     * Returns the status bar height in dp, or 0 when the platform has no status_bar_height
     * dimension. The page receives it as the statusHeight query parameter.
     */
    private int getStatusHeight() {
        int statusHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return px2dp(context, statusHeight);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp. At density 3.0, 73 px gives
        // 24.33 + 0.5 = 24.83, which becomes 24, while 74 px gives 24.67 + 0.5 = 25.17, which
        // becomes 25.
        return (int) (pxValue / scale + 0.5f);
    }

    public static PayKeyBoardDialog showKeyBoard(Activity activity, String data, OnRbPayCallback callback) {
        CallbackRegistry.getInstance();
        // This must come before the constructor, which looks the callback up by KEY_CALLBACK.
        // Every keyboard dialog uses this same key.
        CallbackRegistry.callbacks.put(KEY_CALLBACK, callback);
        PayKeyBoardDialog dialog = new PayKeyBoardDialog(activity, data);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With outside touches ignored and onKeyDown swallowing Back, the dialog closes only
        // through a page message or through the caller dismissing the returned dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Returns "" when the key is missing, holds JSON null or getString fails, so callers never get
     * null. For example, {"code":null} gives "".
     */
    public String getJsonString(JSONObject jsonObject, String key) {
        if (!jsonObject.isNull(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
            }
        }
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rb_pay);
        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.rl_loading);
        WebViewSettings.apply(webView);
        webView.setWebChromeClient(new WebChromeClient());
        // Any exception thrown while parsing leaves payData null. Missing keys do not throw,
        // because getJsonString turns them into "".
        payData = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String reapalToken = getJsonString(jsonObject, "value");
            String payType = getJsonString(jsonObject, "payType");
            String orderNo = getJsonString(jsonObject, "orderNo");
            String orderPrice = getJsonString(jsonObject, "orderPrice");
            String notifyUrl = getJsonString(jsonObject, "notifyUrl");
            payData = new PayData();
            payData.token = reapalToken;
            payData.payType = payType;
            payData.orderNo = orderNo;
            payData.orderPrice = orderPrice;
            payData.notifyUrl = notifyUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payData == null) {
            // With unparseable data the dialog closes without calling any callback, once shown.
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        int statusHeight = getStatusHeight();
        // Worked example: with statusHeight 24 and token a+b, Uri.encode gives a%2Bb, so the URL
        // ends with ?statusHeight=24&needBlock=1&token=a%2Bb. The order fields are added only when
        // orderNo is not empty. Price, type and notify URL are then appended even when they are
        // "".
        String pageUrl = String.format("%s%s?statusHeight=%s&needBlock=1&token=%s", ServerConfig.baseUrl, "/pages/wallet/payKeboard", statusHeight, Uri.encode(payData.token));
        if (!TextUtils.isEmpty(payData.orderNo)) {
            pageUrl = String.format("%s&orderNo=%s&orderPrice=%s&payType=%s&notifyUrl=%s", pageUrl, Uri.encode(payData.orderNo), Uri.encode(payData.orderPrice), Uri.encode(payData.payType), Uri.encode(payData.notifyUrl));
        }
        webView.loadUrl(pageUrl);

        // js调用java
        webView.registerHandler("getDataFormVue", new WVJBWebView.MessageHandler<Object, Object>() {

            @Override
            public void handle(Object data, WVJBWebView.ResponseCallback<Object> responseCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    // getString throws when type is missing, and the empty catch then drops the
                    // message. Types are handled as follows. reapalSuccess dismisses and then
                    // reports success. reapalFailed reports the error and leaves the dialog open.
                    // navigateBack dismisses without a callback. closePay dismisses and reports
                    // cancel. Any other type is ignored.
                    String type = jsonObject.getString("type");
                    if (type.equals("reapalSuccess")) {
                        dismiss();
                        onRbPayCallback.onSuccess();
                    } else if (type.equals("reapalFailed")) {
                        String code = getJsonString(jsonObject, "code");
                        String errorStr = getJsonString(jsonObject, "errorStr");
                        onRbPayCallback.onError(code, errorStr);
                    } else if (type.equals("navigateBack")) {
                        dismiss();
                    } else if (type.equals("resetPasswordClick")) {
                        //跳转到重置密码界面
                        RbPaySdk.getInstance().resetPwd(context, payData.token, new OnRbPayCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                            }
                        });
                    } else if (type.equals("closePay")) {
                        dismiss();
                        onRbPayCallback.onCancel();
                    }
                } catch (JSONException e) {
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading overlay appears at each page start and is hidden again on finish or
                // on an error.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadingView.setVisibility(View.GONE);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load each navigation itself instead of handing
                // it to another app.
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed, so the dialog stays open. Any other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }
}
