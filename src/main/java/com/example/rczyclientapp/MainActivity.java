/*
 * Hosts the app's main WebView and chooses what it first shows from the starting Intent and stored
 * state. initData runs its checks in order: the guide check can finish the screen before anything
 * loads, a missing token opens login over it, then the page loads and a news item opens on top.
 * After that the screen reacts to bus events on the main thread, mostly by reloading or replacing
 * the page. It destroys the WebView when it goes.
 */
package com.example.rczyclientapp;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.lorlavel.wzlibrary.WzSdk;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.main.GuidePageActivity;
import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.example.rczyclientapp.main.LoginActivity;
import com.example.rczyclientapp.model.UpdatePayMobileEvent;
import com.dalbetor.xian.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.ClearUserEvent;
import unnamed.Constants;
import unnamed.IntentHelper;
import unnamed.JsBridgeInit;
import unnamed.RefreshEvent;
import unnamed.SettleEvent;
import unnamed.SpUtils;
import unnamed.SwitchTabEvent;
import unnamed.UpdatePasswordEvent;
import unnamed.UserStore;
import unnamed.WzSdkOpenEvent;

/**
 * The home screen: an H5 page, the one given under IntentHelper.KEY_URL (KEY_TYPE 1 the home after
 * login, 2 the page after registration) or else the home page. A splash item (newsDetails, a link or
 * the news itself, titled pictureName) opens above it; the guide on a plain first start, the login with
 * no stored user. Pages reach it over the bus: open the wz SDK,
 * show the home page again, reload after the user's data changed.
 */
public class MainActivity extends BaseCompatActivity {
    public static final String KEY_TYPE = "type";
    public static final String KEY_NEWS_DETAILS = "newsDetails";
    public static final String KEY_PICTURE_NAME = "pictureName";

    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.main_web_view);
        JsBridgeInit.init(webView, this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(IntentHelper.KEY_URL);
        String news = intent.getStringExtra(KEY_NEWS_DETAILS);
        // A plain start shows the guide pages once; they open this screen again when done.
        if (url == null && news == null && !SpUtils.getInstance().getBoolean(Constants.GUIDE_SHOWN_KEY)) {
            startActivity(new Intent(this, GuidePageActivity.class));
            finish();
            return;
        }
        // With no stored user the login screen opens; after login it opens this screen with the token.
        if (TextUtils.isEmpty(UserStore.getToken())) {
            // Loading does not stop here: the page below still loads under the login screen.
            LoginActivity.startLoginActivity(this, true);
        }
        // A null or empty URL extra falls back to the home URL.
        webView.loadUrl(TextUtils.isEmpty(url) ? AppConfig.getInstance().getHomeUrl(this) : url);
        if (!TextUtils.isEmpty(news)) {
            // Opened after loadUrl, so the news screen sits above a page that is already loading.
            // A missing title extra passes null.
            JavaScriptWebActivity.start(this, news, intent.getStringExtra(KEY_PICTURE_NAME), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openWzSdk(WzSdkOpenEvent event) {
        WzSdk.launch(this, UserStore.getToken());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTab(SwitchTabEvent event) {
        // Loads home over the current page without clearing its history.
        webView.loadUrl(AppConfig.getInstance().getHomeUrl(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearUser(ClearUserEvent event) {
        webView.clearHistory();
        // true also clears the disk cache; the page on screen stays until the next load.
        webView.clearCache(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void passwordUpdated(UpdatePasswordEvent event) {
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payMobileUpdated(UpdatePayMobileEvent event) {
        webView.reload();
    }

    /** 1: settled, the page's figures changed; 2: failed or closed, nothing changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settled(SettleEvent event) {
        // Any other type, including 2, leaves the page as it is.
        if (event.type == 1) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
