/*
 * Hosts a bridged WebView that shows either a remote page or an inline HTML string passed in the
 * launching Intent. The static start helpers write the extras that initView reads back into flag
 * fields. Those flags (isSign, isEnterSeal, isSettle, isTransfer, type) steer parseScheme, which
 * the WebViewClient calls for every navigation to intercept result pages, post EventBus events and
 * close the screen. The flags also steer the back paths, which post close or settle events before
 * leaving. Messages from page script arrive through the "getDataFormVue" handler and are
 * dispatched on their "type" field. For the "roadRescue" type, media or storage permissions are
 * requested first, and the page is loaded again once they are granted.
 */
package com.example.rczyclientapp.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.model.JsBean;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloseEvent;
import unnamed.PermissionSettings;
import org.greenrobot.eventbus.EventBus;
import com.hjq.bar.OnTitleBarListener;
import unnamed.NetworkUtils;
import unnamed.PhotoPickHelper;
import unnamed.Constants;
import unnamed.PermissionUtils;
import unnamed.JsBridgeInit;
import unnamed.FileChooserChromeClient;
import unnamed.AgreementDialog;
import unnamed.IntentHelper;
import unnamed.PermissionRequest2;
import unnamed.PermissionCallback;
import unnamed.SwitchTabEvent;
import unnamed.SettleEvent;
import unnamed.WxShareHelper;
import unnamed.TransferEvent;
import unnamed.WzSdkOpenEvent;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class JavaScriptWebActivity extends BaseCompatActivity {
    @BindView(R.id.web_view)
    WVJBWebView webView;
    @BindView(R.id.all_rl)
    LinearLayout allRl;
    @BindView(R.id.mTitleBar)
    TitleBar mTitleBar;
    /**
     * Extra keys shared by the start helpers and initView; each helper writes only one boolean
     * flag, so every other flag reads as its false default.
     */
    public static String EXTRA_URL = "url";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_IS_TITLE = "isTitle";
    public static String EXTRA_IS_SIGN = "isSign";
    public static String EXTRA_IS_ENTER_SEAL = "isEnterSeal";
    public static String EXTRA_IS_PRICITY = "isPricity";
    public static String EXTRA_IS_TRANSTER = "isTranster";
    private String url = "";
    private boolean isSign;
    /**
     * Has no extra of its own; initView sets it only when the title extra equals one fixed
     * literal, and it then overrides every other load rule.
     */
    private boolean isSettle;
    private boolean isEnterSeal;
    private boolean isPricity;
    private boolean isTransfer;
    /**
     * Refreshed at every page start; a false value hides the web view.
     */
    private boolean connected;

    private FileChooserChromeClient chromeClient;
    /**
     * Holds the most recently created dialog; the permission dialog's positive button cancels
     * itself through this field, so it must be assigned before the dialog is shown.
     */
    private BaseDialog dialog;

    public static String EXTRA_TYPE = "type";

    private String type;
    /**
     * Used on TIRAMISU and later, where media reads need the READ_MEDIA_* permissions;
     * storagePermissions is used on older versions.
     */
    private String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.CAMERA
    };

    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Receives the results that onRequestPermissionsResult routes through PermissionUtils.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Reloads the page only for roadRescue, the only type that requests permissions here;
            // the request code is not checked on success.
            if (!TextUtils.isEmpty(type) && "roadRescue".equals(type)) {
                webView.loadUrl(url);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only the code used by both requests in this class is handled; other codes are
            // ignored.
            if (requestCode == Constants.PERMISSION_CODE) {
                // A permanent denial offers a dialog that leads to the app settings, and its
                // negative button closes the screen. Any other denial re-requests exactly the
                // denied permissions, so repeated refusals come back here until they are granted
                // or permanently denied.
                if (PermissionUtils.isPermanentlyDenied(JavaScriptWebActivity.this, deniedPermissions)) {
                    BaseDialog.Builder builder = new BaseDialog.Builder(JavaScriptWebActivity.this);
                    // 设置点击外部是否可以取消
                    builder.setCanceledOnTouchOutside(true);
                    // 设置点击返回键是否可以取消
                    builder.setCancelable(true);
                    builder.setMessage("软件权限未开启，点击“去设置”前往开启页面");
                    builder.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            PermissionSettings.openSettings(JavaScriptWebActivity.this);
                        }
                    });
                    builder.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                } else {
                    String[] permissionArray = new String[deniedPermissions.size()];
                    deniedPermissions.toArray(permissionArray);
                    PermissionRequest2 request = PermissionUtils.request(JavaScriptWebActivity.this);
                    request.requestCode(Constants.PERMISSION_CODE);
                    request.permissions(permissionArray);
                    request.request();
                }
            }
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // All launch options come from Intent extras, so the class depends on the start helpers,
        // or a caller, setting these keys.
        url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        boolean isTitle = getIntent().getBooleanExtra(EXTRA_IS_TITLE, false);
        isSign = getIntent().getBooleanExtra(EXTRA_IS_SIGN, false);
        isEnterSeal = getIntent().getBooleanExtra(EXTRA_IS_ENTER_SEAL, false);
        isPricity = getIntent().getBooleanExtra(EXTRA_IS_PRICITY, false);
        isTransfer = getIntent().getBooleanExtra(EXTRA_IS_TRANSTER, false);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        if (!TextUtils.isEmpty(title) && title.equals("立即归账")) {
            isSettle = true;
        }
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        }

        // The page load further down does not wait for this result; onSucceed loads the same url
        // again once permissions are granted.
        if (!TextUtils.isEmpty(type) && "roadRescue".equals(type)) {
            // 判断权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionRequest2 request = PermissionUtils.request(this);
                request.requestCode(Constants.PERMISSION_CODE);
                request.permissions(mediaPermissions);
                request.request();
            } else {
                PermissionRequest2 request = PermissionUtils.request(this);
                request.requestCode(Constants.PERMISSION_CODE);
                request.permissions(storagePermissions);
                request.request();
            }

        }

        // Only the left button acts. Like onBackPressed it posts the close and settle events, but
        // it finishes at once instead of stepping back through WebView history.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                postCloseEvents();
                postSettleEvent();
                finish();
            }
        });
        // Kept in a field so onActivityResult can hand file-chooser results to it; it is attached
        // to the view only after the load call below.
        chromeClient = new FileChooserChromeClient(this);
        JsBridgeInit.init(webView, this);

        if (isSettle) {
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        } else if (url.startsWith("http://") || url.startsWith("https://") || isPricity) {
            //使用WebView加载显示url
            webView.loadUrl(url);
        } else {
            //使用WebView加载显示相应的内容
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
        webView.setWebChromeClient(chromeClient);
        // Installed after the load was started, so the initial navigation may begin before these
        // callbacks are in place.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While offline the view is hidden and a toast is shown; it becomes visible again
                // on the next page start made while connected.
                connected = NetworkUtils.isConnected(JavaScriptWebActivity.this);
                if (!connected) {
                    view.setVisibility(View.GONE);
                    Toast.makeText(JavaScriptWebActivity.this, "未联网，请打开网络", Toast.LENGTH_SHORT).show();
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    request.isForMainFrame();
                }


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            // Both overloads funnel into parseScheme: returning true means this activity handled
            // the URL and the WebView does not navigate, while false lets it load normally.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return parseScheme(String.valueOf(request.getUrl()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return parseScheme(String.valueOf(url));
            }
        });
        // The page posts a JSON message whose "type" selects the action. It is parsed twice:
        // JSONObject reads the type, and Gson maps the whole message into JsBean for the payload
        // fields.
        webView.registerHandler("getDataFormVue", new WVJBWebView.WVJBHandler<Object, Object>() {

            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback<Object> callback) {
                try {
                    JSONObject object = new JSONObject(String.valueOf(data));
                    // A message without "type" throws JSONException here, so it is logged and
                    // nothing runs; this local shadows the activity's type field.
                    String type = object.getString("type");
                    JsBean jsBean = new Gson().fromJson(String.valueOf(data), JsBean.class);
                    // A single hintData.image wins over the images array. For example, image "a"
                    // with images ["b","c"] yields ["a"], and an empty image with that array
                    // yields ["b","c"]. The array form comes from Arrays.asList, a fixed-size list
                    // backed by the array.
                    if (type.equals("selectImage")) {
                        List<String> arr = new ArrayList<>();
                        String name = null;
                        if (jsBean != null && jsBean.hintData != null) {
                            name = jsBean.hintData.name;
                            if (!TextUtils.isEmpty(jsBean.hintData.image)) {
                                arr.add(jsBean.hintData.image);
                            } else if (jsBean.hintData.images != null) {
                                arr = Arrays.asList(jsBean.hintData.images);
                            }
                        }
                        PhotoPickHelper.getInstance().selectImage(JavaScriptWebActivity.this, 1, name, arr);
                    } else if (type.equals("pushView")) {
                        IntentHelper.pushView(JavaScriptWebActivity.this, jsBean.viewName, jsBean.balance, jsBean.activateTransfer);
                    } else if (type.equals("navigateBack")) {
                        finish();
                    } else if (type.equals("wxImageShare")) {
                        WxShareHelper.getInstance().shareImage(JavaScriptWebActivity.this, jsBean);
                    } else if (type.equals("wxPathShare")) {
                        WxShareHelper.getInstance().sharePath(JavaScriptWebActivity.this, jsBean);
                    } else if (type.equals("saveAlbum")) {
                    } else if (type.equals("openWzSdk")) {
                        // These two actions only post an event and close the screen, leaving the
                        // response to EventBus subscribers.
                        EventBus.getDefault().post(new WzSdkOpenEvent());
                        finish();
                    }else if (type.equals("switchTabCarGo")) {
                        EventBus.getDefault().post(new SwitchTabEvent());
                        finish();
                    }else if (type.equals("phoneCall")) {
                        // An empty or missing value skips the call entirely.
                        if (!TextUtils.isEmpty(jsBean.value)) {
                            AgreementDialog.getInstance().callPhone(JavaScriptWebActivity.this, jsBean.value);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSON parse failures are caught; the message is then dropped after its
                    // stack trace is printed.
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.java_script_web_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        // The view is detached from its container before destroy, and this happens only while the
        // binding still holds the container.
        if (allRl != null) {
            allRl.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // File-chooser results reach chromeClient before the base class sees them.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps through WebView history and consumes the key. Only when no history
        // remains does super.onKeyDown hand back to onBackPressed, so events from back are posted
        // only on that final exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each start helper sets one flag extra; startEnterSeal and startSign set the modes that
     * parseScheme and postCloseEvents check first.
     */
    public static void startEnterSeal(Activity activity, String url, String title, boolean isEnterSeal) {
        Intent intent = new Intent(activity, JavaScriptWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_ENTER_SEAL, isEnterSeal);
        activity.startActivity(intent);
    }

    public static void startSign(Activity activity, String url, String title, boolean isSign) {
        Intent intent = new Intent(activity, JavaScriptWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_SIGN, isSign);
        activity.startActivity(intent);
    }

    public static void startTransfer(Activity activity, String url, String title, boolean isTransfer) {
        Intent intent = new Intent(activity, JavaScriptWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_TRANSTER, isTransfer);
        activity.startActivity(intent);
    }


    public static void start(Activity activity, String url, String title, boolean isTitle) {
        Intent intent = new Intent(activity, JavaScriptWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_TITLE, isTitle);
        activity.startActivity(intent);
    }

    public static void startPricity(Activity activity, String url, boolean isPricity, String title) {
        Intent intent = new Intent(activity, JavaScriptWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_PRICITY, isPricity);
        activity.startActivity(intent);
    }

    /**
     * Setting type to "roadRescue" triggers the permission request and the alternate tel: parsing.
     */
    public static void startWithType(Activity activity, String url, String title, String type) {
        Intent intent = new Intent(activity, JavaScriptWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * The events are posted before the history check, so they fire even when the press only
     * navigates back inside the page.
     */
    @Override
    public void onBackPressed() {
        postCloseEvents();
        postSettleEvent();
        if (!webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Sign mode always posts CloseEvent. Enter-seal mode posts it only when the page currently
     * shown is one fixed address.
     */
    private void postCloseEvents() {
        //关闭签约
        if (isSign) {
            EventBus.getDefault().post(new CloseEvent());
        }
        //关闭充值
        if (isEnterSeal) {
            if ("https://app-cdn.freight.example/static/template/chargesPrepaid.html".equals(webView.getUrl())) {
                EventBus.getDefault().post(new CloseEvent());
            }
        }
    }

    /**
     * Posts SettleEvent(2) whenever a settle screen is left by a back action; parseScheme posts
     * other values on result pages.
     */
    private void postSettleEvent() {
        if (isSettle) {
            EventBus.getDefault().post(new SettleEvent(2));
        }
    }

    /**
     * The checks run in a fixed order: sign, enter-seal, settle or transfer, then tel:. The first
     * check that returns decides the result, and true means the navigation was consumed here.
     */
    public boolean parseScheme(String url) {
        if (isSign) {

            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            // In sign mode an opaque URL such as "tel:123" has a null path, so this block returns
            // false before the tel: branch is reached.
            if (uri == null) {
                return false;
            }
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            // Any URL carrying a non-empty backUrl query parameter posts CloseEvent and blocks
            // navigation but does not finish the screen. URLs without it fall through to the later
            // checks.
            String backUrl = uri.getQueryParameter("backUrl");
            if (!TextUtils.isEmpty(backUrl)) {
                EventBus.getDefault().post(new CloseEvent());
                return true;
            }
        }

        if (isEnterSeal) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Requires an exact string match; a query string or trailing slash makes it fall
            // through.
            if (url.equals("https://app-cdn.freight.example/static/template/chargesPrepaid.html")) {
                EventBus.getDefault().post(new CloseEvent());
                finish();
                return true;
            }
        }

        if (isSettle || isTransfer) {
            // The whole URL is percent-decoded first, so the path and the query values below are
            // read from the decoded form, and the path must match exactly.
            String decodeUrl = Uri.decode(url);
            Uri uri = Uri.parse(decodeUrl);
            if (uri == null) {
                return false;
            }
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            if (path.equals("/finance-manage-h5_prod/transition.html")) {
                String result_code = uri.getQueryParameter("result_code");
                String result_msg = uri.getQueryParameter("result_msg");
                // A result_code of exactly "0000" posts SettleEvent(1) and/or TransferEvent and
                // shows a message chosen by the mode. Any other code, including a missing one,
                // posts SettleEvent(2) at once and SettleEvent(1) on confirm, even in transfer
                // mode, and shows result_msg.
                if ("0000".equals(result_code)) {
                    if (isSettle) {
                        EventBus.getDefault().post(new SettleEvent(1));
                    }
                    if (isTransfer) {
                        EventBus.getDefault().post(new TransferEvent());
                    }
                    // The dialog cannot be dismissed by touch or back, so its button is the only
                    // way to close it and finish the screen.
                    BaseDialog.Builder builder = new BaseDialog.Builder(this);
// 设置点击外部是否可以取消
                    builder.setCanceledOnTouchOutside(false);
// 设置点击返回键是否可以取消
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage(isSettle ? "归账成功" : "转账成功");
                    builder.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.getDialog().cancel();
                            finish();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                } else {
                    BaseDialog.Builder builder = new BaseDialog.Builder(this);
// 设置点击外部是否可以取消
                    builder.setCanceledOnTouchOutside(false);
// 设置点击返回键是否可以取消
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage(result_msg);
                    builder.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.getDialog().cancel();
                            EventBus.getDefault().post(new SettleEvent(1));
                            finish();
                        }
                    });
                    EventBus.getDefault().post(new SettleEvent(2));
                    dialog = builder.create();
                    dialog.show();
                }
                // Returned for both outcomes, so the WebView never loads the transition page
                // itself.
                return true;
            }
        }

        if (url.startsWith("tel:")) {
            if (!TextUtils.isEmpty(type) && "roadRescue".equals(type)) {
                String[] phone = url.split("//");
                if (phone != null && phone.length > 1 && phone[1] != null) {
                    AgreementDialog.getInstance().callPhone(JavaScriptWebActivity.this, phone[1]);
                }
            }else{
                String[] phone = url.split(":");
                if (phone != null && phone.length > 1 && phone[1] != null) {
                    AgreementDialog.getInstance().callPhone(JavaScriptWebActivity.this, phone[1]);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Shows a chooser only when some activity can handle the VIEW intent; otherwise it does
     * nothing.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            //强制使用浏览器打开
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Raw permission results go to PermissionUtils, which reports the outcome through
        // permissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

}
