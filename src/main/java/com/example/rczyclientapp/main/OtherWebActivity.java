/*
 * Hosts a JavaScript-bridge WebView that loads the URL and optional title passed in the launching
 * intent. Link loads that start with "https" stay in the view. Other links are handed to external
 * apps or swallowed, and downloads go to a browsable activity. initView wires the title bar,
 * download listener, bridge and clients around the first load. Activity and permission results
 * feed back into the file-chooser chrome client and a settings dialog. Back navigation walks the
 * WebView history before closing, and onDestroy detaches and destroys the WebView.
 */
package com.example.rczyclientapp.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.List;

import unnamed.FileChooserClient;
import com.hjq.bar.OnTitleBarListener;
import unnamed.NetworkUtils;
import unnamed.Constants;
import unnamed.PermissionUtils;
import unnamed.JsBridgeInit;
import unnamed.FileChooserChromeClient;
import unnamed.PermissionCallback;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class OtherWebActivity extends BaseCompatActivity {

    /**
     * Extra keys shared by launch, which writes them, and initView, which reads them.
     */
    public static String URL_KEY = "url";
    public static String TITLE_KEY = "title";
    public String url = "";
    /**
     * webView, mTitleBar and allRl are assigned by OtherWebActivity_ViewBinding; allRl is the
     * WebView's container that onDestroy detaches it from.
     */
    public WVJBWebView webView;
    public TitleBar mTitleBar;
    public LinearLayout allRl;
    /**
     * Network state as sampled at the most recent onPageStarted.
     */
    public boolean online;
    /**
     * Kept in a field so onActivityResult can hand file-chooser results back to it.
     */
    public FileChooserChromeClient chromeClient;

    @Override
    public int getLayoutId() {
        return R.layout.java_script_web_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // getStringExtra gives null when the extra is absent.
        url = getIntent().getStringExtra(URL_KEY);
        String title = getIntent().getStringExtra(TITLE_KEY);
        // A null or empty title leaves the layout's own title in place.
        if (!TextUtils.isEmpty(title)) mTitleBar.setTitle(title);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onLeftClick(View v) {
                // The left button closes the page at once, ignoring any WebView history, unlike
                // the back key.
                finish();
            }
        });

        // Downloads are not handled in the app; the link goes to whichever browsable activity
        // resolves an ACTION_VIEW of that URL, and is dropped when none does.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // The chrome client is built before the bridge is set up and is attached to the WebView
        // only after loadUrl.
        chromeClient = new FileChooserChromeClient(this);
        JsBridgeInit.init(webView,this);

        webView.loadUrl(url);

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {

            //拦截url加载，返回true则由应用自行处理，返回false则由WebView继续加载
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (String.valueOf(request.getUrl()).startsWith("http") && String.valueOf(request.getUrl()).startsWith("https") && !String.valueOf(request.getUrl()).startsWith("haodaoda")) {
                    return false;
                } else {
                    if(String.valueOf(request.getUrl()).equals("haodaoda://android") ){
                        return true;
                    }else {
                        openExternalApp(String.valueOf(request.getUrl()));
                        return true;
                    }
                }
            }

            //拦截url加载，返回true则由应用自行处理，返回false则由WebView继续加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") && url.startsWith("https") && !url.startsWith("haodaoda")) {
                    return false;
                } else {
                    if(url.equals("haodaoda://android")){

                    }
                    return true;
                }
            }

            //每次开始加载页面时回调
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 判断是否有网络
                online = NetworkUtils.isConnected(OtherWebActivity.this);
                if (online) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    Toast.makeText(OtherWebActivity.this, "未联网，请打开网络", Toast.LENGTH_SHORT).show();
                }
            }

            //页面加载完毕时回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            //加载页面出现错误时回调
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            //加载资源时回调
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }


    /**
     * Packs the URL and title under the keys initView reads; a null title just keeps the default
     * one.
     */
    public static void launch(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, OtherWebActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        activity.startActivity(intent);
    }

    /**
     * 打开第三方app，未安装时跳转应用市场
     */
    public final void openExternalApp(String url) {
        // Every failure, such as bad URI syntax or no market app to handle the fallback, is
        // swallowed by the catch, so such a link does nothing.
        try {
            // With URI_INTENT_SCHEME an "intent:" URI yields its full action, package and extras,
            // while a plain URI such as "tel:123" becomes an ACTION_VIEW intent with that data.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Adding BROWSABLE and clearing component and selector means only activities that
            // declare themselves browsable can receive the page-built intent.
            intent.setComponent(null);
            intent.setSelector(null);
            // Clears the URI grant flags so the launched app receives no read or write access
            // through this intent.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // A null result means no installed activity matches the intent.
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null) {
                //未安装第三方
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()));
                startActivity(intent);
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client sees the result first, so a pending file-chooser callback gets
        // answered.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through history; without history it closes the page.
        if (!webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }



    @Override
    public void onDestroy() {
        // When allRl is null the views were never bound, and the WebView is neither removed nor
        // destroyed. Otherwise it is detached from its parent before destroy releases it.
        if (null != allRl) {
            allRl.removeView(webView);
            webView.destroy();
        }

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same history walk as onBackPressed for the hardware key; with empty history the key
        // falls through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only failures are acted on. For the app's own permission request code, a permanently denied
     * set opens the settings dialog; grants and other codes do nothing.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == Constants.REQUEST_CODE_PERMISSION) {
                // 权限被永久拒绝时引导去设置
                if (PermissionUtils.isPermanentlyDenied(OtherWebActivity.this, deniedPermissions)) {
                    FileChooserClient.showSettingsDialog(OtherWebActivity.this);
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }
}
