/*
 * Hosts the SDK's H5 page in a WVJBWebView and acts as the native side of its JavaScript bridge.
 * onCreate prepares a location helper, initViews configures the WebView, builds the page URL from
 * the launch token and args, and registers one "getDataFormVue" handler that dispatches each
 * message by its "type" field to payment SDKs, permission requests, location, scanner activities
 * or a handler registry. Results go back to the page through callWebJs, from SDK callbacks, from
 * permissionCallback after a runtime request, from the location listener and address lookup, or
 * from EventBus subscribers. The last parsed message is kept in jsBean, and later steps read it,
 * so they rely on a message having arrived first.
 */
package cn.lorlavel.wzlibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorlavel.reapalLib.OnRbPayCallback;
import cn.lorlavel.reapalLib.RbPaySdk;
import cn.lorlavel.reapalLib.ui.PayKeyBoardDialog;
import cn.lorlavel.wzlibrary.model.AMapModel;
import cn.lorlavel.wzlibrary.model.BaseModel;
import cn.lorlavel.wzlibrary.model.JsBean;
import cn.lorlavel.wzlibrary.model.LocationInfo;
import cn.lorlavel.wzlibrary.model.LocationOptions;
import cn.lorlavel.wzlibrary.model.ScanDashBoardEvent;
import cn.lorlavel.wzlibrary.model.ScanOilPicEvent;
import cn.lorlavel.wzlibrary.model.ScanPlateNumEvent;
import cn.lorlavel.wzlibrary.model.SdkEnv;
import cn.lorlavel.wzlibrary.model.UpdateEvent;
import cn.lorlavel.wzlibrary.model.UpdateFinishEvent;
import cn.lorlavel.wzlibrary.model.UploadFileFailEvent;
import cn.lorlavel.wzlibrary.model.WaterMarkInfo;
import cn.lorlavel.wzlibrary.model.WxPaySuccessEvent;
import cn.lorlavel.wzlibrary.ui.AbsTakePhotoActivity;
import cn.lorlavel.wzlibrary.ui.MiniWebActivity;
import cn.lorlavel.wzlibrary.ui.QRCodeScanActivity;
import cn.lorlavel.wzlibrary.ui.ScanDashBoardActivity;
import cn.lorlavel.wzlibrary.ui.ScanOilPicActivity;
import cn.lorlavel.wzlibrary.ui.ScanPlateNumberActivity;
import cn.lorlavel.wzlibrary.view.WVJBWebView;

import com.google.gson.Gson;

import fr.velrilio.rhhlface.frReapalLib.CapitalTools;
import fr.velrilio.rhhlface.frReapalLib.OnRbFrCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityStackUtils;
import unnamed.ApiClient;
import unnamed.GeoUtils;
import unnamed.H5UrlBuilder;
import unnamed.JsHandler;
import unnamed.JsHandlerRegistry;
import unnamed.LocationHelper;
import unnamed.LocationHelperFactory;
import unnamed.Logger;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest2;
import unnamed.PermissionUtils;
import unnamed.DialogManager;
import unnamed.RequestCodes;
import com.google.gson.reflect.TypeToken;
import unnamed.ApiCallback;
import unnamed.ScreenUtils;
import unnamed.SettingsNavigator;
import unnamed.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;
import unnamed.WechatPayLauncher;
import unnamed.FileChooserChromeClient;
import unnamed.WzSdkListener;

/**
 * Builds on AbsTakePhotoActivity: it overrides createConfig and initData and calls the base's
 * requestPhotoPermissions and showSelectDialog to drive photo capture, with an optional location
 * watermark.
 */
public class WzActivity extends AbsTakePhotoActivity {

    /**
     * Static flag; the only code here that writes it is the main-thread handler at the bottom,
     * which sets it to false on any message.
     */
    public static boolean isDebug = false;

    /**
     * Full URL loaded in initViews; the bridge handler compares the current page's scheme and
     * authority with it, so it must be set before any message is handled.
     */
    public String pageUrl;
    public WVJBWebView webView;
    public FileChooserChromeClient wzChromeClient;
    public LinearLayout llPermission;
    public TextView tvPermissionInfo;
    public PayKeyBoardDialog keyBoardDialog;
    public LocationHelper locationHelper;
    /**
     * The most recent non-log bridge message. It is replaced on every message, so permission
     * results and location fixes that arrive later read whatever message came last, not
     * necessarily the one that started the flow.
     */
    public JsBean jsBean;
    /**
     * Last fix from locationListener, later given an address name by requestAddressName and used
     * for the watermark in createConfig; it stays null until the first successful fix.
     */
    public LocationInfo location;

    /**
     * Set in the constructor: on API 33 and up it holds READ_MEDIA_IMAGES and CAMERA, below that
     * CAMERA plus the legacy external storage read and write permissions. All of them must be held
     * before any camera-based scanner or the photo picker opens.
     */
    public final String[] PHOTO_PERMISSIONS;


    /**
     * Media access alone, without the camera; sendPrivilegeStatus uses it for the "isOpenPhoto"
     * flag.
     */
    public final String[] STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
            Manifest.permission.READ_MEDIA_IMAGES
    } : new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Compared with the top activity name when the page sends "navigateBack", so it must equal
     * this class's fully qualified name; moving or renaming the class requires changing this
     * string.
     */
    public final String ACTIVITY_NAME = "cn.lorlavel.wzlibrary.WzActivity";

    public WzActivity(){
        PHOTO_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
        } : new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Entry point for hosts: the token and args travel as the "key_token" and "key_args" extras
     * and are read back in initViews to build the page URL.
     */
    public static void start(Context context, String token, String args) {
        Intent intent = new Intent(context, WzActivity.class);
        intent.putExtra("key_token", token);
        intent.putExtra("key_args", args);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated from saved state: restart the app from its launcher activity
        if (savedInstanceState != null) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            // finishAffinity closes this activity and the others of its affinity so the relaunched
            // launcher starts clean; execution still continues below, so this finishing instance
            // also creates its location helper.
            finishAffinity();
        }
        // The factory may return null; then no listener is attached and startLocating reports an
        // initialization error and sends a null location to the page instead of locating.
        LocationHelper helper = LocationHelperFactory.create(this);
        locationHelper = helper;
        if (helper != null) {
            helper.setListener(locationListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_wz_main;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {

        // On screens with a notch, padding is applied to the web view before the rest of the
        // setup.
        if (ScreenUtils.hasNotch(this)) {
            ScreenUtils.applyNotchPadding(findViewById(R.id.web_view));
        }

        pageUrl = H5UrlBuilder.buildUrl(this);
        String token = getIntent().getStringExtra("key_token");
        String args = getIntent().getStringExtra("key_args");
        if (!StringUtils.isEmpty(args))
            args = Uri.encode(args);
        pageUrl = String.format("%s&userToken=%s&isSDK=1&args=%s", pageUrl, token, args);
        webView = findViewById(R.id.web_view);
        llPermission = findViewById(R.id.ll_permission);
        tvPermissionInfo = findViewById(R.id.tv_permission_info);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // File access is on for the WebView; universal access from file URLs is turned off
        // separately further down.
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片

        // A text zoom of 100 keeps page text at its designed size whatever the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // 页面渲染优先级 高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setDefaultTextEncodingName("utf-8");

        // DOM级别缓存
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        // Remote debugging of web contents is enabled in every environment except RELEASE.
        WebView.setWebContentsDebuggingEnabled(WzSdk.getEnv() != SdkEnv.RELEASE);

        // The setter is reached through reflection; a missing method or a failed call is only
        // printed, and setup continues with the WebView's default for that setting.
        Class<?> clazz = webView.getSettings().getClass();
        Method method;
        try {
            method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            method.invoke(webView.getSettings(), false);
        } catch (IllegalArgumentException | NoSuchMethodException |
                 IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // The chrome client serves file choosers; it only completes them because onActivityResult
        // passes every result on to it.
        wzChromeClient = new FileChooserChromeClient(this);
        webView.setWebChromeClient(wzChromeClient);
        // Loading starts here, before the bridge handler and the WebViewClient are installed later
        // in this same method.
        webView.loadUrl(pageUrl);
        // Single bridge entry point: every message is a JSON string with a "type" field plus
        // fields that JsBean maps, and the chain of type checks below decides what native work
        // runs.
        webView.registerHandler("getDataFormVue", new WVJBWebView.MessageHandler<Object, Object>() {
            @Override
            public void handle(Object data, WVJBWebView.ResponseCallback<Object> callback) {
                // Only a page of the origin the SDK opened reaches the native commands
                Uri page = Uri.parse(String.valueOf(webView.getUrl())), home = Uri.parse(pageUrl);
                if (!TextUtils.equals(page.getScheme(), home.getScheme()) || !TextUtils.equals(page.getAuthority(), home.getAuthority()))
                    return;
                try {
                    // Data that is not a JSON object, or an object without "type", throws
                    // JSONException; it is printed at the bottom and the message is dropped.
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    String type = jsonObject.getString("type");
                    // Log messages are only logged and never replace jsBean, so they cannot
                    // disturb a pending permission, location or photo flow.
                    if (type.equals("log")) {
                        Logger.log("H5 log -> " + jsonObject.opt("value"));
                        return;
                    } else {
                        jsBean = new Gson().fromJson(String.valueOf(data), JsBean.class);
                        Logger.log("H5 message -> " + type);
                    }

                    // If this activity is on top, it finishes only when the stack holds more than
                    // one activity, so the last screen is not closed; with another activity
                    // reported on top it finishes unconditionally. Example: stack size 1 with this
                    // activity on top means nothing happens.
                    if (type.equals("navigateBack")) {
                        String topActivityName = ActivityStackUtils.getTopActivityName(WzActivity.this);
                        int size = ActivityStackUtils.getStackSize(WzActivity.this);
                        if (ACTIVITY_NAME.equals(topActivityName)) {
                            if (size > 1)
                                finish();
                        } else
                            finish();
                    } else if (type.equals("getPrivilege")) {
                        sendPrivilegeStatus();
                    } else if (type.equals("openWallet")) {
                        // The wallet commands pass jsBean.value to RbPaySdk with the shared
                        // payCallback, whose only reaction is to error "1099".
                        RbPaySdk.getInstance().home(WzActivity.this, jsBean.value, payCallback);
                    } else if (type.equals("openBank")) {
                        RbPaySdk.getInstance().bankList(WzActivity.this, jsBean.value, payCallback);
                    } else if (type.equals("createPassword")) {
                        RbPaySdk.getInstance().createPwd(WzActivity.this, jsBean.value, payCallback);
                    } else if (type.equals("resetPassword")) {
                        RbPaySdk.getInstance().resetPwd(WzActivity.this, jsBean.value, payCallback);
                    } else if (type.equals("changePassword")) {
                        RbPaySdk.getInstance().changePwd(WzActivity.this, jsBean.value, payCallback);
                    } else if (type.equals("withoutPassword")) {
                        RbPaySdk.getInstance().withOutPwd(WzActivity.this, jsBean.value, payCallback);
                    } else if (type.equals("openBindBankCard")) {
                        // Card binding tells the page "bindCardSuccess" on success, forwards
                        // errors to payCallback and ignores a cancel.
                        RbPaySdk.getInstance().bindBankCard(WzActivity.this, jsBean.value, new OnRbPayCallback() {
                            @Override
                            public void onSuccess() {
                                sendToWeb(webView, "bindCardSuccess", "");
                            }

                            @Override
                            public void onError(String errorCode, String msg) {
                                payCallback.onError(errorCode, msg);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else if (type.equals("openPrivilege")) {
                        SettingsNavigator.openAppSettings(WzActivity.this);
                    } else if (type.equals("getLocation")) {
                        // The hint bar appears only if a location permission is missing, and the
                        // request is made either way; when it succeeds, permissionCallback starts
                        // locating and the fix reaches the page as "location".
                        showPermissionHint(RequestCodes.LOCATION);
                        PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                        request.requestCode(RequestCodes.LOCATION);
                        request.permissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        });
                        request.request();
                    } else if (type.equals("openLocation")) {
                        // Unlike getLocation, this path first checks the system location switch
                        // and starts locating directly when everything is already granted.
                        checkLocationPermission();
                    } else if (type.equals("walletPay")) {
                        RbPaySdk.getInstance().walletPay(WzActivity.this, jsBean.value, jsBean.orderNo, payCallback);
                    } else if (type.equals("reapalPay")) {

                        // A previous keyboard dialog is dismissed and dropped before a new one is
                        // made, so only one payment keyboard is open at a time.
                        if (keyBoardDialog != null){
                            if (keyBoardDialog.isShowing()){
                                keyBoardDialog.dismiss();
                            }
                            keyBoardDialog = null;
                        }
                        // Unlike the other payment calls, this one receives the whole raw message
                        // string, not jsBean.value.
                        keyBoardDialog = RbPaySdk.getInstance().keyBoardPay(WzActivity.this, String.valueOf(data), new OnRbPayCallback() {
                            @Override
                            public void onSuccess() {
                                sendToWebNoData(webView, "reapalSuccess");
                            }

                            @Override
                            public void onError(String errorCode, String msg) {
                                // Only the listed codes close the keyboard; any other code leaves
                                // it open and sends nothing to the page. For "1308" the page first
                                // gets "reapalSuccess" and then, through onCancel, "closePay"; the
                                // other listed codes send only "closePay".
                                if (errorCode.equals("3026") || errorCode.equals("1344") ||
                                        errorCode.equals("1346") || errorCode.equals("1422") || errorCode.equals("1308")) {
                                    if (errorCode.equals("1308")) {
                                        sendToWebNoData(webView, "reapalSuccess");
                                    }
                                    keyBoardDialog.dismiss();
                                    onCancel();
                                }
                            }

                            @Override
                            public void onCancel() {
                                sendToWeb(webView, "closePay", "");
                            }
                        });
                    } else if (type.equals("wechatPay")) {
                        // Completion of this payment comes back separately as a WxPaySuccessEvent,
                        // handled by wxPaySuccess.
                        WechatPayLauncher.launch(jsBean.value, jsBean.url);
                    } else if (type.equals("mapNavigation")) {
                        // Navigation gets an empty name and the message's coordinates converted to
                        // strings.
                        new GeoUtils(WzActivity.this).openNavigation(
                                "",
                                String.valueOf(jsBean.location.lat),
                                String.valueOf(jsBean.location.lng)
                        );
                    } else if (type.equals("selectImage")) {
                        // The token is saved for the upload that follows. With isAddTag the photo
                        // needs a location fix for its watermark, so the flow first obtains
                        // location: permission request or direct start, then requestAddressName,
                        // then sendLocationToWeb, which calls retryPermission(PHOTO) only when the
                        // fix is non-null; a failed fix never reaches the photo picker.
                        UserSession.saveToken(jsBean.token);
                        if (jsBean.isAddTag) {
                            if (!PermissionUtils.hasPermissions(WzActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                    || !PermissionUtils.hasPermissions(WzActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                showPermissionHint(RequestCodes.LOCATION);
                                PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                                request.requestCode(RequestCodes.LOCATION);
                                request.permissions(new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                });
                                request.request();
                            } else {
                                startLocating();
                            }
                        } else {
                            // Without a watermark the flow goes straight to the photo permission
                            // request; permissionCallback opens the capture dialog once all
                            // PHOTO_PERMISSIONS are held.
                            showPermissionHint(RequestCodes.PHOTO);
                            retryPermission(RequestCodes.PHOTO);
                        }
                    } else if (type.equals("phoneCall")) {

                        // An empty number does nothing.
                        if (!TextUtils.isEmpty(jsBean.value)){
                            DialogManager.getInstance().dial(WzActivity.this, jsBean.value);
                        }
                    } else if (type.equals("scanOilPic")) {
                        // Each scanner saves the token, then opens at once when all
                        // PHOTO_PERMISSIONS are held; otherwise it requests them under its own
                        // request code, and permissionCallback opens the same scanner on success,
                        // reading jsBean again at that point.
                        UserSession.saveToken(jsBean.token);
                        if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                            ScanOilPicActivity.start(WzActivity.this, jsBean);
                        } else {
                            showPermissionHint(RequestCodes.OIL_PIC);
                            PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                            request.requestCode(RequestCodes.OIL_PIC);
                            request.permissions(PHOTO_PERMISSIONS);
                            request.request();
                        }
                    } else if (type.equals("scanDashBoardPic")) {
                        UserSession.saveToken(jsBean.token);
                        if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                            ScanDashBoardActivity.start(WzActivity.this);
                        } else {
                            showPermissionHint(RequestCodes.DASHBOARD);
                            PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                            request.requestCode(RequestCodes.DASHBOARD);
                            request.permissions(PHOTO_PERMISSIONS);
                            request.request();
                        }
                    } else if (type.equals("scanPlateNumber")) {
                        UserSession.saveToken(jsBean.token);
                        if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                            ScanPlateNumberActivity.start(WzActivity.this, jsBean.plateNumber, jsBean.uploadTimes, jsBean.requestData);
                        } else {
                            showPermissionHint(RequestCodes.PLATE);
                            PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                            request.requestCode(RequestCodes.PLATE);
                            request.permissions(PHOTO_PERMISSIONS);
                            request.request();
                        }
                    } else if (type.equals("capitalApply")) {
                        // Both callbacks of this call are empty, so the page receives no native
                        // reply for it.
                        if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                            CapitalTools.getInstance().capitalApply(WzActivity.this, jsBean.value, new OnRbFrCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(String code, String msg) {
                                }
                            });
                        } else {
                            showPermissionHint(RequestCodes.CAPITAL);
                            PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                            request.requestCode(RequestCodes.CAPITAL);
                            request.permissions(PHOTO_PERMISSIONS);
                            request.request();
                        }
                    } else if (type.equals("capitalBill")) {
                        CapitalTools.getInstance().capitalBill(WzActivity.this, jsBean.value, jsBean.reapalToken);
                    } else if (type.equals("capitalBingCard")) {
                        CapitalTools.getInstance().capitalBingCard(WzActivity.this, jsBean.value, new OnRbFrCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(String code, String msg) {
                            }
                        });
                    } else if (type.equals("capitalPay")) {
                        // Success sends "reapalSuccess" and cancel sends "closePay" after the
                        // parent's onCancel; errors are ignored, so the page hears nothing on
                        // failure.
                        CapitalTools.getInstance().payment(WzActivity.this, jsBean.capitalToken, jsBean.value, jsBean.orderNo,
                                new OnRbFrCallback() {
                                    @Override
                                    public void onSuccess() {
                                        sendToWebNoData(webView, "reapalSuccess");
                                    }

                                    @Override
                                    public void onCancel() {
                                        super.onCancel();
                                        sendToWeb(webView, "closePay", "");
                                    }

                                    @Override
                                    public void onError(String code, String msg) {

                                    }
                                });
                    } else if (type.equals("roadRescue")) {
                        MiniWebActivity.start(WzActivity.this, jsBean.link, jsBean.title);
                    } else if (type.equals("scanQrcode")) {
                        if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                            QRCodeScanActivity.startQRCodeScan(WzActivity.this);
                        } else {
                            showPermissionHint(RequestCodes.QR_SCAN);
                            PermissionRequest2 request = PermissionUtils.request(WzActivity.this);
                            request.requestCode(RequestCodes.QR_SCAN);
                            request.permissions(PHOTO_PERMISSIONS);
                            request.request();
                        }
                    } else if (type.equals("clearHistory")) {
                        // After the history is cleared, the next back press finishes the activity
                        // instead of returning to earlier pages.
                        webView.clearHistory();
                    } else {
                        // Any other type is looked up in JsHandlerRegistry; a type with no
                        // registered handler is ignored without a reply.
                        JsHandler handler = JsHandlerRegistry.find(type);
                        if (handler != null) {
                            handler.handle(webView, jsBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returning false keeps every navigation inside this WebView; the other overrides only
        // call super.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // The host's listener receives the fully configured WebView last, after the bridge handler
        // and clients are in place.
        WzSdkListener wzSdkListener = WzSdk.getWzSdkListener();
        if (wzSdkListener != null){
            wzSdkListener.onWebViewReady(this, webView);
        }
    }

    /**
     * "isOpenLocation" needs both location permissions and the system location service,
     * "isOpenCamera" only CAMERA, "isOpenPhoto" only STORAGE_PERMISSION. The object is created
     * before the first put, so if a put throws, the partly filled object is still sent as
     * "setPrivilege".
     */
    public final void sendPrivilegeStatus() {
        JSONObject privilegeJson = null;
        try {
            privilegeJson = new JSONObject();
            privilegeJson.put("isOpenLocation",
                    PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            && GeoUtils.isLocationEnabled(this));
            privilegeJson.put("isOpenCamera", PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA));
            privilegeJson.put("isOpenPhoto", PermissionUtils.hasPermissions(this, STORAGE_PERMISSION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callWebJs(webView, "setPrivilege", privilegeJson);
    }

    /**
     * Order matters: with the system location service off it opens the app settings and stops
     * without asking for permissions; with it on, missing permissions are requested. Example:
     * service on, fine granted, coarse missing, so the hint appears and both are requested under
     * RequestCodes.LOCATION.
     */
    public final void checkLocationPermission() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && GeoUtils.isLocationEnabled(this)) {
            startLocating();
        } else {
            if (!GeoUtils.isLocationEnabled(this)) {
                SettingsNavigator.openAppSettings(this);
                return;
            }

            if (!PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showPermissionHint(RequestCodes.LOCATION);

                PermissionRequest2 request = PermissionUtils.request(this);
                request.requestCode(RequestCodes.LOCATION);
                request.permissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                });
                request.request();
            }
        }
    }

    /**
     * Shared by the wallet commands: success is ignored, and only error code "1099" is reported to
     * the page as "removePayToken" with the SDK's message.
     */
    public OnRbPayCallback payCallback = new OnRbPayCallback() {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (errorCode.equals("1099")) {
                sendToWeb(webView, "removePayToken", msg);
            }
        }
    };


    /**
     * Receives every runtime permission result through onRequestPermissionsResult and resumes the
     * action that asked, chosen by request code. Each branch rechecks the full permission set, so
     * a partial grant of PHOTO_PERMISSIONS resumes nothing.
     */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> permissions) {
            // The hint bar is hidden on every result before anything is resumed.
            llPermission.setVisibility(View.GONE);
            if (requestCode == RequestCodes.LOCATION) {
                startLocating();
            } else if (requestCode == RequestCodes.PHOTO) {
                if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                    showSelectDialog("拍摄");
                }
            } else if (requestCode == 3000
                    || requestCode == 3001
                    || requestCode == 3002) {
                sendPrivilegeStatus();
            } else if (requestCode == RequestCodes.OIL_PIC) {
                if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                    ScanOilPicActivity.start(WzActivity.this, jsBean);
                }
            } else if (requestCode == RequestCodes.DASHBOARD) {
                if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                    ScanDashBoardActivity.start(WzActivity.this);
                }
            } else if (requestCode == RequestCodes.PLATE) {
                if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                    ScanPlateNumberActivity.start(WzActivity.this, jsBean.plateNumber, jsBean.uploadTimes, jsBean.requestData);
                }
            } else if (requestCode == RequestCodes.CAPITAL) {
                // This branch alone guards against a null jsBean before reading it.
                if (jsBean == null) {
                    return;
                }
                CapitalTools.getInstance().capitalApply(WzActivity.this, jsBean.value, new OnRbFrCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String code, String msg) {
                    }
                });
            } else if (requestCode == RequestCodes.QR_SCAN) {
                if (PermissionUtils.hasPermissions(WzActivity.this, PHOTO_PERMISSIONS)) {
                    QRCodeScanActivity.startQRCodeScan(WzActivity.this);
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> permissions) {
            // On any denial the bar is hidden and the page receives the current privilege status,
            // so it can update its own state.
            llPermission.setVisibility(View.GONE);
            sendPrivilegeStatus();
            if (PermissionUtils.isPermanentlyDenied(WzActivity.this, permissions)) {
                // 如果用户勾选了不再询问的权限，提示用户去授权
                SettingsNavigator.openAppSettings(WzActivity.this);
            }
        }
    };

    /**
     * For LOCATION the bar shows the location text when either location permission is missing;
     * every other code shows the photo text when any of PHOTO_PERMISSIONS is missing. Nothing is
     * shown when all are held.
     */
    public final void showPermissionHint(int requestCode) {
        if (requestCode == RequestCodes.LOCATION) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                llPermission.setVisibility(View.VISIBLE);
                tvPermissionInfo.setText(R.string.permission_location);
            }
        } else {
            if (!PermissionUtils.hasPermissions(this, PHOTO_PERMISSIONS)) {
                llPermission.setVisibility(View.VISIBLE);
                tvPermissionInfo.setText(R.string.permission_photo);
            }
        }
    }

    /**
     * Every failure path sends a null location to the page and reports an error through ApiClient,
     * so the page always gets a "location" call. The accuracy choice comes from the current
     * jsBean.
     */
    public final void startLocating() {
        Logger.log("开始定位");
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || !PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !GeoUtils.isLocationEnabled(this)) {
            sendLocationToWeb(null);
            ApiClient.getInstance().reportError("App", "定位暂无权限");
            return;
        }

        try {
            if (locationHelper == null) {
                sendLocationToWeb(null);
                ApiClient.getInstance().reportError("App", "定位初始化异常");
            } else {
                LocationOptions options = new LocationOptions();
                options.isHighAccuracy = jsBean.isHighAccuracy;
                locationHelper.start(options);
            }
        } catch (Exception e) {
            ApiClient.getInstance().reportError("App", "定位异常 ：" + e.getMessage());
            sendLocationToWeb(null);
        }
    }

    /**
     * Receives fixes from locationHelper. A success resets isHighAccuracy on the current message,
     * so a later start uses normal accuracy unless a new message sets it again, then continues to
     * the address lookup; a failure sends a null location and reports the error.
     */
    public LocationHelper.Listener locationListener = new LocationHelper.Listener() {
        @Override
        public void onLocationSuccess(LocationInfo locationInfo) {
            jsBean.isHighAccuracy = false;
            WzActivity.this.location = locationInfo;
            requestAddressName();
        }

        @Override
        public void onLocationFailed(int errorCode, String errorInfo) {
            sendLocationToWeb(null);
            ApiClient.getInstance().reportError("App", "定位失败：" + errorInfo);
        }
    };

    /**
     * Posts the fix's latitude and longitude as strings. On success the returned address replaces
     * poiName only when it is non-empty; on error the fix is still sent with its existing name, so
     * the page receives the location either way.
     */
    public final void requestAddressName() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));

        ApiClient.getInstance().postMap("third/gaode/getNameByGaoDeLatLon", params, new ApiCallback<AMapModel>() {
            @Override
            public void onSuccess(AMapModel result) {
                if (!TextUtils.isEmpty(result.address))
                    location.setPoiName(result.address);
                sendLocationToWeb(location);
            }

            @Override
            public void onError(String code, String msg) {
                sendLocationToWeb(location);
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken keeps the full generic type BaseModel<AMapModel>, which
                // erasure would otherwise lose, for parsing the response.
                return new TypeToken<BaseModel<AMapModel>>() {
                }.getType();
            }
        });
    }

    /**
     * A null location is sent as null data; otherwise coordinates are formatted by
     * GeoUtils.formatCoordinate and sent with name, type and accuracy. The last line continues the
     * watermarked selectImage flow only when a fix exists and the current message is a
     * "selectImage" with isAddTag.
     */
    public final void sendLocationToWeb(LocationInfo location) {
        JSONObject locationJson = null;
        if (location != null) {
            try {
                locationJson = new JSONObject();
                locationJson.put("lat", GeoUtils.formatCoordinate(location.getLatitude()));
                locationJson.put("lng", GeoUtils.formatCoordinate(location.getLongitude()));
                locationJson.put("poiName", location.getPoiName());
                locationJson.put("type", location.getLocationType());
                locationJson.put("accuracy", location.getAccuracy());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callWebJs(webView, "location", locationJson);
        if (location != null && jsBean != null && jsBean.isAddTag && "selectImage".equals(jsBean.type)) retryPermission(RequestCodes.PHOTO);
    }

    /**
     * The watermark info is built only when a fix exists. Images decode at 1000 by 1000 with a
     * 1024 KB limit outside RELEASE and 2048 KB in RELEASE; watermark, driving-license mode and
     * card hint follow isAddTag, isWaterMark and hintData, and all are off when jsBean is null.
     */
    @Override
    public TakePhotoConfig createConfig() {
        WaterMarkInfo waterMarkInfo = null;
        if (location != null) {
            String lat = GeoUtils.formatCoordinate(location.getLatitude());
            String lng = GeoUtils.formatCoordinate(location.getLongitude());
            String poiName = location.getPoiName() != null ? location.getPoiName() : "";
            waterMarkInfo = new WaterMarkInfo(lat, lng, poiName);
        }

        return new TakePhotoConfig(false, false).setDecodeSize(1000, 1000)
                .setMaxKb(WzSdk.getEnv() != SdkEnv.RELEASE ? 1024 : 2048)
                .setCameraFrame(R.mipmap.img_camera_front)
                .setWaterMark(jsBean != null && jsBean.isAddTag, waterMarkInfo)
                .setDrivingLicense(jsBean != null && jsBean.isWaterMark)
                .setCard(
                        jsBean != null && jsBean.hintData != null ? jsBean.hintData.name : null,
                        jsBean != null && jsBean.hintData != null ? jsBean.hintData.image : null)
                .setUseSystemCamera(false);
    }

    /**
     * The activity's own touch handling reports every event as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Refreshes the photo setup through the base initData and then asks for photo permissions
     * under the given code; the result arrives in permissionCallback.
     */
    public void retryPermission(int requestCode) {
        createConfig();
        super.initData();
        requestPhotoPermissions(requestCode);
    }

    /**
     * An OK result for APP_DOWNLOAD reruns the registered "appDownloadUrl" handler with the
     * current jsBean, and an OK QR_RESULT sends {"qrcode": ...} to the page as "scanQrcodeResult".
     * Every result, whatever its code, is then passed to the chrome client so a pending file
     * chooser can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.APP_DOWNLOAD && resultCode == RESULT_OK) {
            JsHandler handler = JsHandlerRegistry.find("appDownloadUrl");
            if (handler != null) {
                handler.handle(webView, jsBean);
            }
        } else if (requestCode == RequestCodes.QR_RESULT && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    String qrCode = data.getStringExtra(RequestCodes.EXTRA_QR_CODE);
                    JSONObject obj = new JSONObject();
                    obj.put("qrcode", qrCode);
                    callWebJs(webView, "scanQrcodeResult", obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        wzChromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first walks the web history; only when none is left does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (!webView.canGoBack()) {
            ActivityStackUtils.getStackSize(this);
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {

        // The screen is locked to portrait on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * PermissionUtils routes each result into permissionCallback by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * These subscribers run on the main thread; each turns its event into JSON with the inherited
     * gson and forwards it to the page under a fixed handler name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScanDashBoardEvent(ScanDashBoardEvent event) {
        Logger.log("ScanDashBoardEvent : " + gson.toJson(event));
        if (event == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(event));
            callWebJs(webView, "scanDashBoardData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScanOilPicEvent(ScanOilPicEvent event) {
        Logger.log("onScanOilPicEvent : " + gson.toJson(event));
        if (event == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(event));
            callWebJs(webView, "scanOilPicData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScanPlateNumEvent(ScanPlateNumEvent event) {
        Logger.log("setScanPlateNumEvent : " + gson.toJson(event));
        if (event == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(event));
            callWebJs(webView, "scanPlateNumData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the event's uploadBean is sent, as "imageURL"; an event without one is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateEvent(UpdateEvent event) {
        if (event != null && event.getUploadBean() != null) {
            try {
                JSONObject jsonObject = new JSONObject(gson.toJson(event.uploadBean));
                callWebJs(webView, "imageURL", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts this activity in a fresh task with the same extras and no transition animation,
     * then finishes this instance, so the page reloads from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateFinishEvent(UpdateFinishEvent event) {
        startActivity(new Intent(this, WzActivity.class).putExtras(getIntent()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        this.overridePendingTransition(0, 0);
        finish();
    }

    /**
     * A failed upload tells the page "loginBack" with empty data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUploadFileEvent(UploadFileFailEvent event) {
        callWebJsNoData(webView, "loginBack");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPaySuccess(WxPaySuccessEvent event) {
        callWebJsNoData(webView, "wxPaySuccess");
    }

    /**
     * Thin static wrappers: every route ends in callWebJs, and the no-data variants send an empty
     * string as data.
     */
    public static void sendToWeb(WVJBWebView webView, String handlerName, Object data) {
        callWebJs(webView, handlerName, data);
    }

    public static void sendToWebNoData(WVJBWebView webView, String handlerName) {
        callWebJsNoData(webView, handlerName);
    }

    public static void callWebJsNoData(WVJBWebView webView, String handlerName) {
        callWebJs(webView, handlerName, "");
    }

    /**
     * Logs the outgoing handler name, calls it in the page, and logs the page's reply when it
     * arrives; the WebView passed in must be non-null.
     */
    public static void callWebJs(WVJBWebView webView, String handlerName, Object data) {
        Logger.log(String.format("webView call -> %s", handlerName));
        webView.callHandler(handlerName, data, result ->
                Logger.log(String.format("H5 callback <- %s", result)));
    }

    /**
     * Handler on the main looper; any message it receives resets isDebug to false.
     */
    @SuppressLint("HandlerLeak")
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isDebug = false;
        }
    };

}
