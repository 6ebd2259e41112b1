/*
 * Shows a web page from the "url" extra in a WVJBWebView under a title bar that shows the "title"
 * extra. A JavaScript bridge handler named "getDataFormVue" closes the screen when the page sends
 * a message whose type is "navigateBack". On each page start, the web view is hidden with a toast
 * while there is no network and shown again otherwise. The back button and the back key go back
 * through the page history before closing the screen.
 */
package cn.lorlavel.wzlibrary.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.lorlavel.wzlibrary.R;
import cn.lorlavel.wzlibrary.model.JsBean;
import com.hjq.bar.TitleBar;
import cn.lorlavel.wzlibrary.view.WVJBWebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.NetworkUtils;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils;
import unnamed.WebViewSettings;

public class WebActivity extends BaseCompatActivity {

    public String url = "";
    public String title = "";
    public TitleBar titleBar;
    public WVJBWebView webView;
    public LinearLayout rootLayout;

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_web;
    }
    
    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.mTitleBar);
        rootLayout = findViewById(R.id.all_rl);
        WebViewSettings.apply(webView);

        Logger.log("url : " + url);

        webView.loadUrl(url);
        titleBar.setTitle(title);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }
            
            @Override
            public void onRightClick(View v) {
            }
            
            @Override
            public void onTitleClick(View v) {

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The check runs on every page start, so going offline hides the page, and a later
                // page start with the network available shows it again.
                if (!NetworkUtils.isNetworkAvailable(WebActivity.this)){
                    view.setVisibility(View.GONE);
                    ToastUtils.show("未联网，请打开网络");
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.registerHandler("getDataFormVue", new WVJBWebView.MessageHandler<Object, Object>() {
            @Override
            public void handle(Object data, WVJBWebView.ResponseCallback<Object> callBack) {
                try {
                    // The message is read as a JSON object with a required "type" field. A missing
                    // field or non-JSON data throws JSONException, which is printed and otherwise
                    // ignored.
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    String type = jsonObject.getString("type");
                    JsBean jsBean = gson.fromJson(String.valueOf(data), JsBean.class);
                    // Any other type is accepted without action, and the callback is never
                    // answered.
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
    public void onBackPressed() {
        // Back navigates the web history first and only closes the screen when there is no earlier
        // page.
        if (!webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onDestroy() {
        if (rootLayout != null) {
            // The web view is detached from its parent before being destroyed. Both steps are
            // skipped when the root layout was not found.
            rootLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void registerEventBus(Object event) {
    
    }
    
    @Override
    public void initData() {
    
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while web history remains. Otherwise the default handling goes on
        // to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
