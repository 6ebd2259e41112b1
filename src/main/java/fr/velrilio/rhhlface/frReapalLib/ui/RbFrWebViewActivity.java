/*
 * Hosts a page of the credit and payment flow in a bridged WebView and passes the page's result
 * messages on to a caller's callback. The static startAc overloads store the callback in
 * CallbackManager.callbacks under the route and send the route, tokens and order number as intent
 * extras. onCreate reads those extras back, builds the page address on ApiConfig.baseUrl, loads
 * it, and listens to the page through the "getDataFormVue" bridge handler. A LoadingHelper
 * progress dialog is shown on every page start and dismissed when the page finishes or fails. File
 * picking runs through FileChooserClient, and its pending callback is completed in
 * onActivityResult.
 */
package fr.velrilio.rhhlface.frReapalLib.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import fc.rhhlface.faceReapalLib.R$id;
import fc.rhhlface.faceReapalLib.R$layout;

import fr.velrilio.rhhlface.frReapalLib.OnRbFrCallback;
import fr.velrilio.rhhlface.frReapalLib.components.FrWVJBWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CallbackManager;
import unnamed.FileChooserClient;
import unnamed.LoadingHelper;
import unnamed.LayoutHeightFixer;

/**
 * Description: 应用Webview页面容器（授信模块）
 */
public class RbFrWebViewActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate from the layout; it is null before that.
     */
    public FrWVJBWebView webView;

    /**
     * These extra keys are shared by startAc, which writes them, and onCreate, which reads them;
     * both sides must use the same key.
     */
    public static final String KEY_URL = "key_web_url";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_ORDER_NO = "key_order_no";
    public static final String KEY_REAPAL_TOKEN = "key_reapal_token";
    /**
     * Looked up by route in onCreate and may stay null, so every use checks for null first.
     */
    public OnRbFrCallback onRbPayCallback;

    /**
     * Kept as a field so that onActivityResult and onRequestPermissionsResult can reach the file
     * chooser's pending callback, camera URI and activity.
     */
    public FileChooserClient mWebChromeClient;

    /**
     * 详情页面 跳转
     *
     * @param url           路由地址
     * @param userToken     用户token
     * @param reapalToken   reapalToken
     */
    public static void startAc(Context activity, String url, String userToken, String reapalToken) {
        // Forwards with no order number and no callback.
        startAc(activity, url, userToken, null, reapalToken, null);
    }

    /**
     * 详情页面 跳转
     *
     * @param url           路由地址
     * @param userToken     用户token
     * @param onRbPayCallback 回调
     */
    public static void startAc(Context activity, String url, String userToken, OnRbFrCallback onRbPayCallback) {
        startAc(activity, url, userToken, null, null, onRbPayCallback);
    }

    /**
     * 详情页面 跳转
     *
     * @param url           路由地址
     * @param userToken     用户token
     * @param reapalToken   reapalToken
     * @param onRbPayCallback 回调
     */
    public static void startAc(Context activity, String url, String userToken, String reapalToken, OnRbFrCallback onRbPayCallback) {
        startAc(activity, url, userToken, null, reapalToken, onRbPayCallback);
    }

    /**
     * 详情页面 跳转
     *
     * @param url           路由地址
     * @param userToken     用户token
     * @param reapalToken   reapalToken
     * @param orderNo       当前支付的商户订单号
     */
    public static void startAc(Context activity, String url, String userToken, String reapalToken, String orderNo) {
        // The parameters here run reapalToken then orderNo, but they are forwarded in the
        // six-argument order, orderNo then reapalToken.
        startAc(activity, url, userToken, orderNo, reapalToken, null);
    }

    /**
     * 详情页面 跳转
     *
     * @param url           路由地址
     * @param userToken     用户token
     * @param orderNo       当前支付的商户订单号
     * @param reapalToken   reapalToken
     * @param onRbPayCallback 回调
     */
    public static void startAc(Context activity, String url, String userToken, String orderNo, String reapalToken, OnRbFrCallback onRbPayCallback) {
        // The callback is stored before the init check, so it stays in the map even when the
        // launch then throws. A later launch of the same route overwrites it.
        if (onRbPayCallback != null) {
            CallbackManager.getInstance();
            CallbackManager.callbacks.put(url, onRbPayCallback);
        }

        // Precondition: ApiConfig.baseUrl must already be set, which CapitalTools.init does.
        if (TextUtils.isEmpty(ApiConfig.baseUrl)) {
            throw new RuntimeException("Sdk not init. please call Sdk.init() early.");
        }

        Intent intent = new Intent(activity, RbFrWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TOKEN, userToken);
        // Null values are left out of the extras; onCreate then reads those keys back as null.
        if (reapalToken != null) {
            intent.putExtra(KEY_REAPAL_TOKEN, reapalToken);
        }
        if (orderNo != null) {
            intent.putExtra(KEY_ORDER_NO, orderNo);
        }
        activity.startActivity(intent);
    }

    /**
     * Returns the status bar height in dp, which the page receives as statusHeight. If the
     * platform dimension is not found, result stays 0 and the page is given 0.
     */
    private int getStatusHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        result = px2dp(this, result);

        return result;
    }

    /**
     * Rounds to the nearest dp: with density 3.0, 72 px gives 72 / 3 + 0.5 = 24.5, which becomes
     * 24; 74 px gives 25.17, which becomes 25.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void initStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the page is laid out under translucent
        // status and navigation bars; the page learns the bar height from statusHeight.
        initStatusBar();
        super.onCreate(savedInstanceState);

        setContentView(R$layout.activity_rb_fr_webview);

        // The fixer is attached to the WebView only when needFix reports that this activity needs
        // it.
        if (LayoutHeightFixer.needFix(this)) {
            new LayoutHeightFixer(findViewById(R$id.web_view));
        }

        webView = findViewById(R$id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge handler to work. Access between file URLs is
        // switched off a few lines below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Sets the same flag a second time through reflection. Any reflection failure is printed
        // and ignored, so the page still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The chrome client is installed before loadUrl, so file chooser requests from the page
        // reach mWebChromeClient.
        mWebChromeClient = new FileChooserClient(this);
        webView.setWebChromeClient(mWebChromeClient);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no route to load, so the activity closes at once.
        if (extras == null) {
            finish();
            return;
        }
        String url = extras.getString(KEY_URL);
        String userToken = extras.getString(KEY_TOKEN);
        String orderNo = extras.getString(KEY_ORDER_NO);
        String reapalToken = extras.getString(KEY_REAPAL_TOKEN);
        CallbackManager.getInstance();
        // The callback is looked up by the route key that startAc used; a launch without a
        // callback gets whatever the map holds for that route.
        onRbPayCallback = CallbackManager.callbacks.get(url);
        // For example, with route "/pages/capitalBill/payment", a status height of 24 and token "a
        // b", the query becomes ?statusHeight=24&token=a%20b&needBlock=1&reapalToken=… after the
        // base URL and route.
        String pageUrl = String.format("%s%s?statusHeight=%s&token=%s&needBlock=1&reapalToken=%s", ApiConfig.baseUrl, url, getStatusHeight(), Uri.encode(userToken), Uri.encode(reapalToken));

        // The order number is added only for launches that supplied one, such as payment.
        if (orderNo != null) {
            pageUrl = String.format("%s&orderNo=%s", pageUrl, Uri.encode(orderNo));
        }

        webView.loadUrl(pageUrl);

        // Messages from the page are parsed as JSON and dispatched on their "type" field. A
        // payload that is not JSON or has no "type" is dropped in the catch block, and the page
        // stays open.
        webView.registerHandler("getDataFormVue", new FrWVJBWebView.MessageHandler<Object, Object>() {
            @Override
            public void handle(Object data, FrWVJBWebView.ResponseCallback<Object> responseCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    String type = jsonObject.getString("type");

                    // On success, the callback is notified before the activity closes.
                    if (type.equals("reapalSuccess")) {
                        if (null != onRbPayCallback) {
                            onRbPayCallback.onSuccess();
                        }
                        finish();
                    } else if (type.equals("reapalFailed")) {
                        // getJsonString returns "" for a missing code, so the equals check below
                        // cannot fail on null. Only the code "4024" closes the page; any other
                        // failure is reported and the page stays open.
                        String resultCode = getJsonString(jsonObject, "code");
                        if (null != onRbPayCallback) {
                            onRbPayCallback.onError(resultCode, getJsonString(jsonObject, "errorStr"));
                        }

                        if (resultCode.equals("4024")) {
                            finish();
                        }
                    } else if (type.equals("navigateBack")) {
                        finish();
                    } else if (type.equals("closePay")) {
                        if (null != onRbPayCallback) {
                            onRbPayCallback.onCancel();
                        }
                        finish();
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
                // Dismisses the dialog that onPageStarted opened.
                LoadingHelper.getInstance().dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingHelper loadingManager = LoadingHelper.getInstance();
                Activity activity = RbFrWebViewActivity.this;
                try {
                    // replace any dialog still showing from a previous load
                    if (loadingManager.progressDialog != null) {
                        loadingManager.dismiss();
                        loadingManager.progressDialog = null;
                    }
                    // A dialog is created only while the activity is not finishing. Any exception
                    // from showing it is printed, and loading continues.
                    if (!activity.isFinishing()) {
                        (loadingManager.progressDialog = new ProgressDialog(activity)).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingManager.progressDialog.setMessage("加载中...");
                        // Cancelable, so the user can close the spinner with back while the page
                        // is still loading.
                        loadingManager.progressDialog.setCancelable(true);
                        loadingManager.progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported load error also dismisses the spinner, so it does not stay on
                // screen.
                LoadingHelper.getInstance().dismiss();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigation itself instead of handing
                // it to another app.
                return false;
            }
        });
    }

    /**
     * 检查URL合法性
     *
     * @param url
     * @return
     */
    private boolean checkUrl(String url) {
        return "/pages/capitalBill/payment".equals(url)
                || "/pages/wallet/accountSetting".equals(url)
                || "/pages/wallet/balance".equals(url)
                || "/pages/wallet/balanceList".equals(url)
                || "".equals(url)
                || "/pages/wallet/bankList".equals(url)
                || "/pages/capitalBill/myQuota".equals(url)
                || "/pages/wallet/checkBank".equals(url)
                || "/pages/wallet/pay".equals(url)
                || "/pages/wallet/passwordManage".equals(url)
                || "/pages/capitalApply/applyAccount".equals(url)
                || "/pages/wallet/resetPassword".equals(url)
                || "/pages/wallet/changePassword".equals(url)
                || "/pages/wallet/createPassword".equals(url)
                || "/pages/wallet/withoutPassword".equals(url)
                ;
    }

    /**
     * Returns "" when the key is missing, JSON null, or unreadable as a string. For example,
     * {"code":"4024"} gives "4024" for "code" and "" for "errorStr".
     */
    public String getJsonString(JSONObject jsonObject, String key) {
        String errorStr = "";
        if (!jsonObject.isNull(key)) {
            try {
                errorStr = jsonObject.getString(key);
            } catch (JSONException e) {

            }
        }
        return errorStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back closes the page at once instead of moving back through the web history, and no
        // callback method is called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request code is not checked, so any result that reaches this activity completes a
        // pending file chooser request.
        super.onActivityResult(requestCode, resultCode, data);
        FileChooserClient chromeClient = mWebChromeClient;
        ValueCallback<Uri[]> filePathCallback = chromeClient.filePathCallback;
        if (filePathCallback != null) {
            if (RESULT_OK == resultCode) {
                // let the media scanner pick up a photo taken with the camera
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(chromeClient.cameraImageUri);
                chromeClient.activity.sendBroadcast(scanIntent);
                // A returned content URI means the user picked a file. Without one, the camera
                // image URI is delivered instead.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Uri[] uris = {uri};
                        chromeClient.filePathCallback.onReceiveValue(uris);
                    } else {
                        chromeClient.filePathCallback.onReceiveValue(new Uri[]{chromeClient.cameraImageUri});
                    }
                } else {
                    chromeClient.filePathCallback.onReceiveValue(new Uri[]{chromeClient.cameraImageUri});
                }
            } else {
                // Delivering null tells the WebView that the chooser ended with nothing selected.
                filePathCallback.onReceiveValue(null);
            }
            // Cleared so that each chooser request is answered only once.
            chromeClient.filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FileChooserClient chromeClient = mWebChromeClient;
        // For request code 600, the settings dialog is shown once for each denied permission, so
        // two denials open it twice.
        if (requestCode == 600) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    FileChooserClient.showSettingsDialog(chromeClient.activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Like the back key, this closes the page without telling the callback.
        finish();
    }
}
