/*
 * Runs SplashActivity against an AppServer backend. It covers the first-run privacy consent dialog
 * and its agreement links, the returning-user path, and the advertised splash picture.
 * JPushInterface.context is cleared before each test and serves as the sign that the SDKs were
 * started, which must happen only after consent. The hand-off to MainActivity runs on a timer that
 * these tests wait out with real sleeps. Entries in backend.app.splashes decide whether open()
 * waits for splashData and what a tap on the picture does.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.AppServer;
import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.dialog.PricityDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AppApi;
import unnamed.AppConfig;
import unnamed.Constants;
import unnamed.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A fresh backend for each test, stopped in tearDown. Its app field holds the splash entries
     * served and the news clicks recorded.
     */
    private AppServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new AppServer();
        // Cleared so that a non-null context later proves the push SDK was started within this
        // test.
        JPushInterface.context = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SplashActivity open() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash data loads asynchronously, but only when the backend has an entry to serve. With
        // none, splashData stays null and there is nothing to wait for.
        if (!backend.app.splashes.isEmpty()) WzKit.waitFor(() -> splash.splashData != null);
        return splash;
    }

    /** The start of MainActivity 2 s later, on the splash timer. */
    private static Intent mainStarted(SplashActivity splash) throws Exception {
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing may start before the timer fires. 2300 ms of real sleep passes the 2 s delay
        // with margin; the timer is not driven by idling the looper here.
        Thread.sleep(2300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunAgreeStoresFlagStartsSdksThenHome() throws Exception {
        SplashActivity splash = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PricityDialog && dialog.isShowing());
        assertNull(JPushInterface.context);

        // Agreeing stores KEY_PRIVACY_AGREED, dismisses the dialog and only then starts the SDKs.
        // Without a splash entry, the home intent carries no newsDetails.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(SpUtils.getInstance().getBoolean(Constants.KEY_PRIVACY_AGREED));
        assertFalse(dialog.isShowing());
        assertNotNull(JPushInterface.context);
        assertFalse(mainStarted(splash).hasExtra("newsDetails"));
    }

    @Test
    public void declineClosesApp() throws Exception {
        SplashActivity splash = open();
        // Declining finishes the splash and leaves the flag unset, so the next open still counts
        // as a first run.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_no_tv).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean(Constants.KEY_PRIVACY_AGREED));
    }

    @Test
    public void consentLinksOpenAgreementPages() throws Exception {
        SplashActivity splash = open();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.pricity_tv);
        Spanned spanned = (Spanned) text.getText();
        // The consent text holds two ClickableSpans in order, and each must cover exactly its
        // bracketed title.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        String[][] expected = {{AppConfig.getInstance().getUserAgreementUrl(), "用户协议"},
                {AppConfig.getInstance().getPrivacyPolicyUrl(), "隐私政策"}};
        for (int i = 0; i < 2; i++) {
            // Each link opens JavaScriptWebActivity with the AppConfig URL, the matching title and
            // isPricity set to true.
            links[i].onClick(text);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(JavaScriptWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(expected[i][0], page.getStringExtra("url"));
            assertEquals(expected[i][1], page.getStringExtra("title"));
            assertTrue(page.getBooleanExtra("isPricity", false));
        }
    }

    @Test
    public void returningUserNoDialogSdksStartedThenHome() throws Exception {
        // With the flag already stored, no dialog shows and the SDKs start on open.
        SpUtils.getInstance().putBoolean(Constants.KEY_PRIVACY_AGREED, true);
        SplashActivity splash = open();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(JPushInterface.context);
        mainStarted(splash);
    }

    /**
     * Adds one entry for the backend to serve: a picture from the backend's own /p.png, a fixed
     * link path, news id 7, and the given action type and details.
     */
    private AppApi.Splash addSplash(int actionType, String details) {
        AppApi.Splash s = new AppApi.Splash();
        s.pictureUrl = backend.server.url() + "/p.png";
        s.pictureName = "开业活动";
        s.linkPath = "https://h5.example/event";
        s.actionType = actionType;
        s.newsId = 7;
        s.newsDetails = details;
        backend.app.splashes.add(s);
        return s;
    }

    @Test
    public void splashPictureTapOpensLinkOrNewsAndRecordsNewsClick() throws Exception {
        SpUtils.getInstance().putBoolean(Constants.KEY_PRIVACY_AGREED, true);
        // Action type 1 opens linkPath, passed as newsDetails together with pictureName, and
        // finishes the splash.
        addSplash(1, null);
        SplashActivity splash = open();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.sp_ll).getVisibility());
        splash.findViewById(R.id.sp_iv).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals("https://h5.example/event", link.getStringExtra("newsDetails"));
        assertEquals("开业活动", link.getStringExtra("pictureName"));
        assertTrue(splash.isFinishing());

        backend.app.splashes.clear();
        // Action type 2 opens the news HTML instead and reports a click for news id 7 to the
        // backend.
        addSplash(2, "<p>新闻</p>");
        splash = open();
        splash.findViewById(R.id.sp_iv).performClick();
        assertEquals("<p>新闻</p>", shadowOf(splash).getNextStartedActivity().getStringExtra("newsDetails"));
        // The click report arrives asynchronously, so this waits until the count for id 7 reaches
        // 1.
        WzKit.waitFor(() -> backend.app.newsClicks.getOrDefault(7, 0) == 1);
        Thread.sleep(2300); // the timer was cancelled: nothing more starts
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newsWithoutDetailsOrNoActionKeepsSplash() throws Exception {
        SpUtils.getInstance().putBoolean(Constants.KEY_PRIVACY_AGREED, true);
        // Type 2 with empty details opens nothing and records no click.
        addSplash(2, "");
        SplashActivity splash = open();
        splash.findViewById(R.id.sp_iv).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(backend.app.newsClicks.isEmpty());
        // The served entry is changed in place, and the next open fetches it again, now with
        // action type 0.
        backend.app.splashes.get(0).actionType = 0;
        splash = open();
        splash.findViewById(R.id.sp_iv).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
