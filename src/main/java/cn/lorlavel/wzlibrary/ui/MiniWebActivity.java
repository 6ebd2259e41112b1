/*
 * Hosts a web page in a bridge-capable WebView, opened from start with a URL and an optional
 * title. initViews wires up the title bar, applies the shared WebView settings and loads the page.
 * It then installs a chrome client that grants geolocation, camera and microphone only to the
 * page's own origin, a client that watches connectivity and intercepts tel: links, and a JS
 * handler that can close the screen. When an Android permission is missing, the page's request is
 * refused at once, a hint banner is shown and the system permission is requested; after a grant,
 * permissionCallback reloads the page so it can ask again. awaitingSettingsReturn together with
 * onResume covers the case where location permission is held but location services are off.
 */
package cn.lorlavel.wzlibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorlavel.wzlibrary.R;
import cn.lorlavel.wzlibrary.model.JsBean;
import com.hjq.bar.TitleBar;
import cn.lorlavel.wzlibrary.view.WVJBWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileChooserChromeClient;
import unnamed.DialogManager;
import unnamed.GeoUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest2;
import unnamed.PermissionUtils;
import unnamed.RequestCodes;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils;
import unnamed.WebViewSettings;

public class MiniWebActivity extends BaseCompatActivity {

    public WVJBWebView webView;
    public String url = "";
    public String title = "";

    public FrameLayout rootLayout;       //根布局
    public TitleBar titleBar;            //标题栏

    public LinearLayout permissionLayout;
    public TextView permissionInfo;
    public CommonDialog permissionDialog;
    /**
     * Set when the location-off dialog is shown; onResume clears it and reloads the page once
     * location is on.
     */
    public boolean awaitingSettingsReturn = false;


    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_mini_web;
    }

    @Override
    public void registerEventBus(Object object) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        webView = findViewById(R.id.web_view);
        rootLayout = findViewById(R.id.all_rl);
        permissionLayout = findViewById(R.id.ll_permission);
        permissionInfo = findViewById(R.id.tv_permission_info);

        titleBar = findViewById(R.id.mTitleBar);
        titleBar.setTitle(title);
        // A missing or empty title hides the whole title bar, including its back and close
        // buttons.
        titleBar.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleBar.setRightIcon(R.mipmap.ic_web_close);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The left button walks back through page history and only closes the screen when
                // there is none left; the right button closes it directly.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                finish();
            }
        });

        WebViewSettings.apply(webView);
        Logger.log("url : " + url);
        webView.loadUrl(url);

        // support for webView's geolocation, camera and audio permission requests
        webView.setWebChromeClient(new FileChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Only the page's own origin may ask, so a null or foreign origin is refused.
                // Every invoke passes retain as false, so no answer is remembered and the page's
                // next request comes back here.
                if (origin == null || !isPageOrigin(Uri.parse(origin))) {
                    callback.invoke(origin, false, false);
                    return;
                }
                //如果授权
                if (PermissionUtils.hasPermissions(MiniWebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (GeoUtils.isLocationEnabled(MiniWebActivity.this)) {
                        callback.invoke(origin, true, false);
                    } else {
                        // Permission is held but location services are off: refuse for now and
                        // show the settings dialog, and let onResume complete the flow.
                        callback.invoke(origin, false, false);
                        awaitingSettingsReturn = true;
                        permissionDialog = DialogManager.getInstance().showPermissionDialog(MiniWebActivity.this, true);
                    }
                } else {
                    // Refuse immediately. After the user grants, permissionCallback reloads the
                    // page so its next request finds the permission held.
                    callback.invoke(origin, false, false);
                    showPermissionHint(0);
                    PermissionRequest2 request = PermissionUtils.request(MiniWebActivity.this);
                    request.requestCode(RequestCodes.WEB_PERMISSION);
                    request.permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                    request.request();
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (!isPageOrigin(request.getOrigin())) {
                    request.deny();
                    return;
                }
                // Resources other than video and audio capture are never added, so a request for
                // only those is denied. Example: a page asks for both while only the microphone
                // permission is held; audio is granted, video is left out, and a camera permission
                // request starts.
                List<String> grantedResources = new ArrayList<>();
                for (String resource : request.getResources()) {
                    if (resource.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                        if (PermissionUtils.hasPermissions(MiniWebActivity.this, android.Manifest.permission.CAMERA)) {
                            grantedResources.add(resource);
                        } else {
                            showPermissionHint(1);
                            PermissionRequest2 cameraRequest = PermissionUtils.request(MiniWebActivity.this);
                            cameraRequest.requestCode(RequestCodes.WEB_PERMISSION);
                            cameraRequest.permissions(android.Manifest.permission.CAMERA);
                            cameraRequest.request();
                        }
                    } else if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                        if (PermissionUtils.hasPermissions(MiniWebActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            grantedResources.add(resource);
                        } else {
                            showPermissionHint(2);
                            PermissionRequest2 audioRequest = PermissionUtils.request(MiniWebActivity.this);
                            audioRequest.requestCode(RequestCodes.WEB_PERMISSION);
                            audioRequest.permissions(Manifest.permission.RECORD_AUDIO);
                            audioRequest.request();
                        }
                    }
                }
                if (grantedResources.isEmpty()) {
                    request.deny();
                } else {
                    request.grant(grantedResources.toArray(new String[0]));
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked on every page start: when offline, the WebView is hidden and a toast is
                // shown; the next page start with a connection makes it visible again.
                if (!NetworkUtils.isConnected(MiniWebActivity.this)) {
                    view.setVisibility(View.GONE);
                    ToastUtils.show("未联网，请打开网络");
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    String phone = url.replaceAll("tel:(//)?", "");
                    DialogManager.getInstance().dial(MiniWebActivity.this, phone);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // The bridge message must be JSON with a string type field; a message without one throws
        // JSONException, which is only printed. Only the type navigateBack closes the screen.
        webView.registerHandler("getDataFormVue", new WVJBWebView.MessageHandler<Object, Object>() {
            @Override
            public void handle(Object data, WVJBWebView.ResponseCallback<Object> callback) {
                try {
                    JSONObject jsonObj = new JSONObject(String.valueOf(data));
                    String type = jsonObj.getString("type");
                    JsBean jsBean = gson.fromJson(String.valueOf(data), JsBean.class);
                    if (type.equals("navigateBack")) {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //进入界面的时候出现动画
        overridePendingTransition(R.drawable.sdk_ani_btm_in, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        //返回键盘的时候收回动画
        overridePendingTransition(0, R.drawable.sdk_ani_btm_out);
    }

    @Override
    public void onDestroy() {

        // rootLayout is null if initViews never ran. Otherwise the WebView is detached from the
        // layout before it is destroyed.
        if (rootLayout != null) {
            rootLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, the back key goes to the previous page instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the location-off path sets the flag. Returning from settings with location still
        // off keeps the dialog open and the flag set until a later resume.
        if (awaitingSettingsReturn) {
            if (GeoUtils.isLocationEnabled(this)) {
                permissionDialog.dismiss();
                awaitingSettingsReturn = false;
                // Reloading lets the page request geolocation again, and this time the prompt
                // handler can grant it.
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Shared by every permission request from this screen; both outcomes hide the hint banner
     * first.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            permissionLayout.setVisibility(View.GONE);
            if (requestCode == RequestCodes.WEB_PERMISSION) {
                webView.loadUrl(url);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            permissionLayout.setVisibility(View.GONE);
            // A permanent denial shows the settings dialog; an ordinary denial shows a message
            // whose button closes the web screen.
            if (PermissionUtils.isPermanentlyDenied(MiniWebActivity.this, deniedPermissions)) {
                DialogManager.getInstance().showPermissionDialog(MiniWebActivity.this, false);
            } else {
                DialogManager.getInstance().showMessageDialog(MiniWebActivity.this, "请开启权限后使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }
    };

    /**
     * hintType 0 is location, 1 is camera and 2 is microphone; any other value does nothing.
     * Location counts as missing when either the fine or the coarse grant is absent.
     */
    public final void showPermissionHint(int hintType) {
        if (hintType == 0) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION) || !PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionLayout.setVisibility(View.VISIBLE);
                permissionInfo.setText(R.string.permission_location);
            }
        } else if (hintType == 1) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
                permissionLayout.setVisibility(View.VISIBLE);
                permissionInfo.setText(R.string.permission_photo);
            }
        } else if (hintType == 2) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                permissionLayout.setVisibility(View.VISIBLE);
                permissionInfo.setText(R.string.permission_audio);
            }
        }
    }

    /**
     * Compares against the url this activity was started with, not the page currently shown, so
     * after navigating to another site that site's requests fail. Scheme and host are compared
     * ignoring case; a null origin or an empty url fails.
     */
    private boolean isPageOrigin(Uri origin) {
        if (origin == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                && portOf(page) == portOf(origin);
    }

    private static int portOf(Uri uri) {
        int port = uri.getPort();
        if (port != -1) {
            return port;
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        return "http".equalsIgnoreCase(uri.getScheme()) ? 80 : -1;
    }

    /**
     * 开始使用web
     */
    public static void start(Activity activity, String path, String title) {
        // path becomes the url extra that the page is loaded from and that isPageOrigin checks
        // origins against.
        Intent intent = new Intent(activity, MiniWebActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

}
