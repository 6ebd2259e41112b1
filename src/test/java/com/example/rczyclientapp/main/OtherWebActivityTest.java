/*
 * Checks how OtherWebActivity handles an external page given by URL and title. Its WebViewClient
 * keeps https links in the web view and swallows a bare custom scheme. It turns an intent: link
 * into either the target app or that package's market page. Its DownloadListener hands a download
 * URL to another app. Which branch the intent: link takes depends on Robolectric's package
 * manager, so a matching activity is registered halfway through.
 */
package com.example.rczyclientapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C6: an external page, its links and downloads. */
@RunWith(RobolectricTestRunner.class)
public class OtherWebActivityTest {

    /**
     * Asks the page's WebViewClient about a tap on url. True means the page took the tap over
     * instead of loading it.
     */
    private static boolean navigate(OtherWebActivity page, String url) {
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, Screens.request(url));
    }

    @Test
    public void keepsHttpsOpensAppLinksOrTheirMarketPageAndHandsOnDownloads() {
        OtherWebActivity page = Screens.open(OtherWebActivity.class,
                a -> OtherWebActivity.launch(a, "https://partner.example/", "合作伙伴"));
        assertEquals("https://partner.example/", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("合作伙伴", ((TextView) Screens.bar(page, 1)).getText().toString());

        assertFalse(navigate(page, "https://partner.example/next"));
        // A custom scheme not in intent: form is consumed without starting any activity.
        assertTrue(navigate(page, "haodaoda://android"));
        assertNull(shadowOf(page).getNextStartedActivity());

        String link = "intent://open#Intent;scheme=partner;package=com.partner.app;end";
        assertTrue(navigate(page, link));
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.partner.app", market.getDataString());

        ComponentName partner = new ComponentName("com.partner.app", "com.partner.app.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("partner");
        // Once an activity with a browsable filter for scheme partner exists, the same link starts
        // the parsed intent itself, with no explicit component.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(partner);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(partner, filter);
        assertTrue(navigate(page, link));
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals("partner://open", app.getDataString());
        assertNull(app.getComponent());

        // The download URL goes on as the data of the started intent.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://partner.example/a.apk", "", "", "", 1);
        assertEquals("https://partner.example/a.apk", shadowOf(page).getNextStartedActivity().getDataString());
        // A download no installed app can view is left, the page stays.
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf(page.webView).getDownloadListener().onDownloadStart("blob:https://partner.example/1", "", "", "", 1);
        assertNull(shadowOf(page).getNextStartedActivity());

        // Back (key or system) steps back through the pages followed; the title bar closes.
        shadowOf(page.webView).pushEntryToHistory("https://partner.example/");
        shadowOf(page.webView).pushEntryToHistory("https://partner.example/next");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://partner.example/", page.webView.getUrl());
        shadowOf(page.webView).pushEntryToHistory("https://partner.example/next");
        // The system back also goes back in the web view rather than finishing.
        page.onBackPressed();
        assertEquals("https://partner.example/", page.webView.getUrl());
        assertFalse(page.isFinishing());

        // The left title-bar view finishes the page even with history still left.
        Screens.bar(page, 0).performClick();
        assertTrue(page.isFinishing());
    }
}
