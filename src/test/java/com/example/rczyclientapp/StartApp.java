/*
 * Builds one StandInServer with every backend the app uses: the payment gateway goes to
 * AccountApi, and AppApi's token lookup is shared with AccountApi and WebApi. The three base URLs
 * are pointed at the server before any screen opens. start then accepts the consent dialog if one
 * shows and waits up to five seconds for the splash to start a screen. It keeps opening whatever
 * the last screen started until one starts nothing. open builds each activity, waits for its first
 * requests and prints its texts, and the server is stopped in finally even when a step throws.
 */
package com.example.rczyclientapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.main.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;
import standin.AppApi;
import standin.PaymentGateway;
import standin.StandInServer;
import standin.WebApi;
import standin.WzApi;
import unnamed.ApiClient;
import unnamed.SdkConfig;
import unnamed.ServiceFactory;

/**
 * The start command (README, "Start"), not a test: surefire's default run leaves it out. It starts the app in
 * Robolectric, its host here (MyApp, then the launcher activity), with the stand-in server running and the app's
 * base URLs pointed at it, and prints what each screen shows: the consent dialog, the home screen, the guide, then
 * (after its start button) the home and the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        AppApi app = new AppApi();
        app.install(server);
        PaymentGateway gateway = new PaymentGateway();
        gateway.install(server);
        // AccountApi and WebApi resolve tokens through app::userIdForToken, so they see the same
        // users AppApi knows.
        new AccountApi(gateway).install(server, app::userIdForToken);
        new WebApi().install(server, app::userIdForToken);
        new WzApi().install(server);
        ServiceFactory.baseUrl = server.url() + "/";
        ApiClient.baseUrl = server.url() + "/";
        // SdkConfig gets the URL without the trailing slash that the two clients above get.
        SdkConfig.baseUrl = server.url();
        try {
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("== " + application.getClass().getName() + " started; stand-in server at " + server.url());
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Activity splash = open(launch);
            // If the splash showed a consent dialog, it is the latest dialog Robolectric recorded;
            // null or not showing means there is nothing to accept.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                show("dialog " + consent.getClass().getSimpleName(), consent.getWindow().getDecorView());
                System.out.println("-- tap 同意");
                consent.findViewById(R.id.btn_agree).performClick();
            }
            Intent next = null;
            // Polls every 100 ms for up to five seconds, idling the main looper each time, since
            // the splash may start its next screen from a delayed or background task.
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) throw new AssertionError(splash.getClass().getSimpleName() + " opened nothing");
            // The home, then what it opens: the guide on a first start, whose start button opens the home
            // again, which asks a new user to log in.
            for (Activity screen = open(next); ; screen = open(next)) {
                if (screen instanceof GuidePageActivity) {
                    ViewPager pager = screen.findViewById(R.id.view_pager);
                    // Moves to the page at index 2, the third one, where the start button is
                    // looked up; its click starts the next screen.
                    pager.setCurrentItem(2);
                    TextView start = pager.findViewById(R.id.start_btn);
                    System.out.println("-- swipe to the last page, tap " + start.getText());
                    start.performClick();
                }
                // The loop has no condition of its own and ends only here, when a screen starts
                // nothing.
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) break;
            }
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // A fixed half-second wait and then an idle, so replies posted back to the main looper are
        // applied before the screen is printed.
        Thread.sleep(500); // the screen's first requests to the stand-in server
        shadowOf(Looper.getMainLooper()).idle();
        show("screen " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the visible texts of a view tree, and the page a web view loads. */
    private static void show(String title, View root) {
        System.out.println("== " + title);
        print(root);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with non-empty text prints that text; a WebView prints the last URL loaded
        // into it instead of its content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("   [web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first, in the order their parent holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
