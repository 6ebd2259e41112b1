/*
 * Tests MainActivity against a fresh AppServer, with the login token T1 and the guide flag saved
 * in setUp. The tests check which URL the web view loads for each kind of intent. They also check
 * how EventBus events open the wz SDK, switch tab, reload or clear the web view, how a logout push
 * or a LogoutEvent finishes every screen and opens login, and that multi-window mode is refused.
 * tearDown stops the server after every test.
 */
package com.example.rczyclientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;

import cn.lorlavel.wzlibrary.WzActivity;

import com.example.rczyclientapp.main.ForgetPsdActivity;
import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.example.rczyclientapp.main.LoginActivity;
import com.example.rczyclientapp.model.LoginData;
import com.example.rczyclientapp.model.LogoutEvent;
import com.example.rczyclientapp.model.UpdatePayMobileEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppConfig;
import unnamed.ClearUserEvent;
import unnamed.Constants;
import unnamed.IntentHelper;
import unnamed.MessageEvent;
import unnamed.RefreshEvent;
import unnamed.ResponseCodes;
import unnamed.SettleEvent;
import unnamed.SpUtils;
import unnamed.SwitchTabEvent;
import unnamed.UpdatePasswordEvent;
import unnamed.UserStore;
import unnamed.WzSdkOpenEvent;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Made fresh for each test, so its constructor first resets the shared activity stack and bus
     * registrations.
     */
    private AppServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new AppServer();
        LoginData user = new LoginData();
        user.token = "T1";
        // T1 is the token that every URL and intent assertion below expects, so it must be saved
        // before any activity opens.
        UserStore.saveLoginData(user);
        // With the guide flag set, opening the home starts no other screen, which the first test
        // asserts.
        SpUtils.getInstance().putBoolean(Constants.GUIDE_SHOWN_KEY, true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Runs the whole create-to-resume setup; no test here idles the looper afterwards, so the
     * assertions see what happened synchronously.
     */
    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent home() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void opensGivenPageOrHomeAndSplashNews() {
        MainActivity main = open(home());
        // The home URL ends with the stored token, as "&token=T1".
        String homeUrl = AppConfig.getInstance().getHomeUrl(main);
        assertTrue(homeUrl, homeUrl.endsWith("&token=T1"));
        assertEquals(homeUrl, shadowOf(main.webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // KEY_URL with KEY_TYPE 2 makes the web view load the given URL instead of the home one.
        main = open(home().putExtra(IntentHelper.KEY_URL, "https://h5.example/next?token=T1").putExtra(MainActivity.KEY_TYPE, 2));
        assertEquals("https://h5.example/next?token=T1", shadowOf(main.webView).getLastLoadedUrl());

        // The news extras leave the home load unchanged; they start JavaScriptWebActivity, with
        // the HTML as its url extra and the picture name as its title.
        main = open(home().putExtra("newsDetails", "<p>新闻</p>").putExtra("pictureName", "开业活动"));
        assertEquals(homeUrl, shadowOf(main.webView).getLastLoadedUrl());
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(JavaScriptWebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("<p>新闻</p>", news.getStringExtra("url"));
        assertEquals("开业活动", news.getStringExtra("title"));
    }

    @Test
    public void pageEventsOpenWzSdkSwitchTabAndReload() {
        MainActivity main = open(home());
        ShadowWebView web = shadowOf(main.webView);
        EventBus.getDefault().post(new WzSdkOpenEvent());
        Intent wz = shadowOf(main).getNextStartedActivity();
        assertEquals(WzActivity.class.getName(), wz.getComponent().getClassName());
        assertEquals("T1", wz.getStringExtra("key_token"));

        // Loads another page first, so the next check shows that SwitchTabEvent goes back to the
        // home URL.
        main.webView.loadUrl("https://h5.example/other");
        EventBus.getDefault().post(new SwitchTabEvent());
        assertEquals(AppConfig.getInstance().getHomeUrl(main), web.getLastLoadedUrl());

        EventBus.getDefault().post(new RefreshEvent());
        EventBus.getDefault().post(new UpdatePasswordEvent());
        EventBus.getDefault().post(new UpdatePayMobileEvent());
        EventBus.getDefault().post(new SettleEvent(1));
        EventBus.getDefault().post(new SettleEvent(2));
        // Five events are posted but only four reloads are expected, so exactly one of them must
        // not reload.
        assertEquals(4, web.getReloadInvocations());
        EventBus.getDefault().post(new ClearUserEvent());
        assertTrue(web.wasClearHistoryCalled() && web.wasClearCacheCalled());
    }

    @Test
    public void logoutPushClosesEveryScreenClearsUserAndOpensLogin() {
        MainActivity main = open(home());
        ForgetPsdActivity other = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        MessageEvent push = new MessageEvent();
        // A non-logout code, text that is not JSON, and an object with no code must all be ignored
        // without throwing, and they must keep the user logged in.
        for (String ignored : new String[]{"{\"code\":\"200\"}", "not json", "{}"}) {
            push.message = ignored;
            EventBus.getDefault().post(push);
        }
        assertFalse(main.isFinishing());
        assertEquals("T1", UserStore.getToken());

        // Only a code equal to ResponseCodes.LOGOUT_CODE logs out; the same event object is posted
        // again with a new message.
        push.message = "{\"code\":\"" + ResponseCodes.LOGOUT_CODE + "\"}";
        EventBus.getDefault().post(push);
        // ForgetPsdActivity, a second screen on the app's stack, must finish too, so logout closes
        // every registered screen.
        assertTrue(main.isFinishing() && other.isFinishing());
        assertNull(UserStore.getToken());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of false makes a missing logout flag fail this check.
        assertTrue(login.getBooleanExtra(LoginActivity.logoutFlagKey, false));
    }

    @Test
    public void logoutEventOpensLogin() {
        MainActivity main = open(home());
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(main.isFinishing());
        assertNull(UserStore.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiWindowRefused() {
        MainActivity main = open(home());
        // The shadow's mode is set before the callback so that isInMultiWindowMode agrees with the
        // argument passed.
        shadowOf(main).setInMultiWindowMode(true);
        main.onMultiWindowModeChanged(true, new Configuration());
        assertEquals("安卓操作系统版本过低", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
