/*
 * Full-screen activity that hosts one of the SDK's wallet pages in a WVJBWebView. startWebView
 * stores the caller's callback in CallbackRegistry under the page path and passes path, token and
 * optional order number as intent extras. onCreate rejects any path not on its fixed list, reads
 * the callback back by that path, builds the page URL and registers the getDataFormVue handler,
 * which maps page messages to callback calls and finish(). A FileChooserClient serves file inputs
 * in the page, and this activity handles its activity and permission results. A shared
 * LoadingHelper spinner is shown while each page loads.
 */
package cn.lorlavel.reapalLib.ui;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import cn.lorlavel.reapalLib.OnRbPayCallback;
import cn.lorlavel.reapalLib.R;
import cn.lorlavel.reapalLib.components.WVJBWebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerConfig;
import unnamed.LayoutHeightFixer;
import unnamed.FileChooserClient;
import unnamed.LoadingHelper;
import unnamed.CallbackRegistry;
import unnamed.WebViewSettings;

public class RbWebViewActivity extends AppCompatActivity {

    public WVJBWebView webView;
    public FileChooserClient fileChooser;
    /**
     * Looked up by page path in onCreate. It can be null, for example when no callback was ever
     * stored for that path, so every use checks it first.
     */
    public OnRbPayCallback callback;

    /**
     * A null callback is not stored, so an earlier callback for the same path, if any, stays
     * registered and onCreate will use it.
     */
    public static void startWebView(Context context, String url, String token, String orderNo, OnRbPayCallback onRbPayCallback) {
        if (onRbPayCallback != null) {
            CallbackRegistry.getInstance();
            CallbackRegistry.callbacks.put(url, onRbPayCallback);
        }
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            throw new RuntimeException("RbPaySdk not init. please call RbPaySdk.init() early.");
        }
        Intent intent = new Intent(context, RbWebViewActivity.class);
        // key_web_url holds only the path; onCreate adds the host from ServerConfig.baseUrl.
        intent.putExtra("key_web_url", url);
        intent.putExtra("key_token", token);
        if (orderNo != null) {
            intent.putExtra("key_order_no", orderNo);
        }
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FileChooserClient chooser = this.fileChooser;
        ValueCallback<Uri[]> filePathCallback = chooser.filePathCallback;
        // Every branch answers filePathCallback: null on cancel, the camera photo when a result names
        // no file. It is then cleared so the next chooser request can be served.
        if (filePathCallback != null) {
            // Any result code other than RESULT_OK, such as RESULT_CANCELED, counts as a cancel.
            if (resultCode == RESULT_OK) {
                // 通知媒体库扫描拍照生成的文件
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                // The scan broadcast is sent on every RESULT_OK, even when a gallery file was
                // picked rather than a photo taken.
                scanIntent.setData(chooser.cameraImageUri);
                chooser.activity.sendBroadcast(scanIntent);
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        Uri[] uris = {data};
                        chooser.filePathCallback.onReceiveValue(uris);
                    } else {
                        chooser.filePathCallback.onReceiveValue(new Uri[]{chooser.cameraImageUri});
                    }
                } else {
                    chooser.filePathCallback.onReceiveValue(new Uri[]{chooser.cameraImageUri});
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
            chooser.filePathCallback = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent status and navigation flags are added before super.onCreate and the
        // layout, so content can draw under both bars. The page receives the status bar height as
        // statusHeight.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rb_webview);
        // LayoutHeightFixer is built around the web_view view only when needFix reports true for
        // this activity, and the fixer object is not kept.
        if (LayoutHeightFixer.needFix(this)) {
            new LayoutHeightFixer(findViewById(R.id.web_view));
        }
        webView = findViewById(R.id.web_view);
        WebViewSettings.apply(webView);
        fileChooser = new FileChooserClient(this);
        webView.setWebChromeClient(fileChooser);
        // Without extras there is no page to load, so the activity closes at once, after its
        // WebView has already been configured.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String url = bundle.getString("key_web_url");
        String token = bundle.getString("key_token");
        String orderNo = bundle.getString("key_order_no");
        // Only these fifteen paths may load, the same ones the RbPaySdk page methods open, and ""
        // stands for the home page. Any other path, including a null one, finishes the activity.
        boolean knownPage = "/pages/payWay/index".equals(url)
                || "/pages/wallet/accountSetting".equals(url)
                || "/pages/wallet/balance".equals(url)
                || "/pages/wallet/balanceList".equals(url)
                || "".equals(url)
                || "/pages/wallet/bankList".equals(url)
                || "/pages/wallet/billList".equals(url)
                || "/pages/wallet/checkBank".equals(url)
                || "/pages/wallet/pay".equals(url)
                || "/pages/wallet/passwordManage".equals(url)
                || "/pages/wallet/accountOpen".equals(url)
                || "/pages/wallet/resetPassword".equals(url)
                || "/pages/wallet/changePassword".equals(url)
                || "/pages/wallet/createPassword".equals(url)
                || "/pages/wallet/withoutPassword".equals(url);
        if (!knownPage) {
            finish();
            return;
        }
        CallbackRegistry.getInstance();
        callback = CallbackRegistry.callbacks.get(url);

        // This is the same px-to-dp rounding as PayKeyBoardDialog.px2dp. At density 2.0, 51 px
        // gives 25.5 + 0.5 = 26, and the result stays 0 when the dimension is missing.
        int statusHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        final float scale = getResources().getDisplayMetrics().density;
        statusHeight = (int) (statusHeight / scale + 0.5f);
        String pageUrl = String.format("%s%s?statusHeight=%s&needBlock=1&token=%s", ServerConfig.baseUrl, url, statusHeight, Uri.encode(token));
        // Only orderNo is appended, and only when the extra exists. An empty orderNo still adds
        // orderNo= with nothing after it.
        if (orderNo != null) {
            pageUrl = String.format("%s&orderNo=%s", pageUrl, Uri.encode(orderNo));
        }
        webView.loadUrl(pageUrl);

        // js调用java
        webView.registerHandler("getDataFormVue", new WVJBWebView.MessageHandler<Object, Object>() {

            @Override
            public void handle(Object data, WVJBWebView.ResponseCallback<Object> responseCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    // A missing type makes getString throw, and the message is dropped. Types are
                    // handled as follows. reapalSuccess reports success and then finishes.
                    // reapalFailed reports code and errorStr, and finishes only when code is
                    // "1099". navigateBack finishes without a callback. closePay reports cancel
                    // and then finishes. Any other type is ignored.
                    String type = jsonObject.getString("type");
                    if (type.equals("reapalSuccess")) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        finish();
                    } else if (type.equals("reapalFailed")) {
                        // code is read even when there is no callback, because it also decides
                        // whether the activity closes.
                        String code = "";
                        if (!jsonObject.isNull("code")) {
                            try {
                                code = jsonObject.getString("code");
                            } catch (JSONException e) {
                            }
                        }
                        if (callback != null) {
                            String errorStr = "";
                            if (!jsonObject.isNull("errorStr")) {
                                try {
                                    errorStr = jsonObject.getString("errorStr");
                                } catch (JSONException e) {
                                }
                            }
                            callback.onError(code, errorStr);
                        }
                        if (code.equals("1099")) {
                            finish();
                        }
                    } else if (type.equals("navigateBack")) {
                        finish();
                    } else if (type.equals("closePay")) {
                        if (callback != null) {
                            callback.onCancel();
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
                // Finishing a load dismisses the shared spinner, whichever activity showed it
                // last.
                LoadingHelper.getInstance().dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingHelper loadingHelper = LoadingHelper.getInstance();
                Activity activity = RbWebViewActivity.this;
                try {
                    // Any spinner left from an earlier load is dismissed and dropped first, so
                    // only one is shown at a time. No new spinner is created once the activity is
                    // finishing.
                    if (loadingHelper.progressDialog != null) {
                        loadingHelper.dismiss();
                        loadingHelper.progressDialog = null;
                    }
                    if (!activity.isFinishing()) {
                        loadingHelper.progressDialog = new ProgressDialog(activity);
                        loadingHelper.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingHelper.progressDialog.setMessage("加载中...");
                        loadingHelper.progressDialog.setCancelable(true);
                        loadingHelper.progressDialog.show();
                    }
                } catch (Exception e) {
                    // A failure while creating or showing the spinner is only logged, and the page
                    // keeps loading.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LoadingHelper.getInstance().dismiss();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView, which builds the
                // history that onKeyDown steps back through.
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first steps back through the page history. On the first page it finishes the
        // activity instead and returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FileChooserClient chooser = this.fileChooser;
        // Only request code 600 is handled. Each result other than 0 (PERMISSION_GRANTED) calls
        // showSettingsDialog once, so several denials call it several times.
        if (requestCode == 600) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    FileChooserClient.showSettingsDialog(chooser.activity);
                }
            }
        }
    }
}
