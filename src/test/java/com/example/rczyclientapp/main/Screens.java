/*
 * Gathers the steps the web-area tests share. It builds the intent a screen's own start method
 * sends and opens the screen after resetting static click state. It also picks title-bar views,
 * fakes link taps for a WebViewClient and records EventBus events. The static helpers need no
 * instance; an instance exists only to hold the event list. It must be listened to before the
 * screen acts and stopped afterwards, so it does not outlive its test.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import unnamed.ClearUserEvent;
import unnamed.ClickUtils;
import unnamed.CloseEvent;
import unnamed.RefreshEvent;
import unnamed.SettleEvent;
import unnamed.SwitchTabEvent;
import unnamed.TransferEvent;
import unnamed.UpdatePasswordEvent;
import unnamed.WzSdkOpenEvent;

/** Shared steps of the web-area tests: open a screen the way its caller does, idle, record the bus's events. */
public final class Screens {
    /**
     * Labels in arrival order, one per event received while registered.
     */
    public final List<Object> events = new ArrayList<>();

    /** The intent a caller's start method sends, from a plain screen. */
    public static Intent sentBy(Consumer<Activity> caller) {
        // A bare, fully set-up Activity acts as the caller. The result is whatever the caller
        // started, or null if it started nothing.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The bound views' click debounce is static and re-enabled through the looper a previous test dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Clears the app's own tap timestamp, so a tap in this test is not measured against one
        // from an earlier test.
        ClickUtils.lastClickTime = 0;
        WzKit.resetFileProvider();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs whatever the screen queued while starting, before it is handed back.
        WzKit.idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> caller) {
        return open(screen, sentBy(caller));
    }

    /** The next screen the activity started, past the system's permission dialogs. */
    public static Intent next(Activity activity) {
        Intent intent;
        // Robolectric records permission requests as started activities, so these are skipped
        // until a real screen or null comes up.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The title bar stand-in's views: 0 left, 1 title, 2 right. */
    public static View bar(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(com.dalbetor.xian.R.id.mTitleBar)).getChildAt(index);
    }

    /** A tap on a link to url in a web view's page (its request to the WebViewClient). */
    public static WebResourceRequest request(String url) {
        // Always a main-frame GET with a user gesture, no redirect and no headers, like a link
        // tapped in the page.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    public Screens listen() {
        // Clears first so an instance reused across tests starts empty. The isRegistered check
        // keeps a repeated listen() from registering twice, which EventBus would reject.
        events.clear();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return this;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each subscriber appends a fixed label, so a test compares the whole sequence with a plain
     * list of strings. SettleEvent also appends its type.
     */
    @Subscribe
    public void on(CloseEvent e) { events.add("close"); }

    @Subscribe
    public void on(SettleEvent e) { events.add("settle " + e.type); }

    @Subscribe
    public void on(TransferEvent e) { events.add("transfer"); }

    @Subscribe
    public void on(WzSdkOpenEvent e) { events.add("wz"); }

    @Subscribe
    public void on(SwitchTabEvent e) { events.add("tab"); }

    @Subscribe
    public void on(RefreshEvent e) { events.add("refresh"); }

    @Subscribe
    public void on(ClearUserEvent e) { events.add("clear user"); }

    @Subscribe
    public void on(UpdatePasswordEvent e) { events.add("password"); }
}
