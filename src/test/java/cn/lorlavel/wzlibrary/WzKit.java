/*
 * Static helpers shared by the wz SDK tests under Robolectric, and setUp must run before each
 * test. On its first call setUp creates one StandInServer with a WzApi installed and keeps both in
 * static fields for the rest of the run. On every call it then clears the API's tokens, uploads
 * and reading lists and resets the SDK's process-wide statics, so no test sees another's state.
 * open builds a WzActivity with token "T" and drains the main looper. send, lastCall and
 * lastHandler then play the page's side of the bridge, while waitFor and answer drive asynchronous
 * work and permission results.
 */
package cn.lorlavel.wzlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;


import cn.lorlavel.reapalLib.PageBridge;
import cn.lorlavel.wzlibrary.model.SdkEnv;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.WzApi;
import unnamed.ApiClient;
import unnamed.JsHandlerRegistry;
import unnamed.UserSession;

/** Shared setup of the wz SDK tests: the SDK on the stand-in API, the container, the page's side of the bridge. */
public final class WzKit {
    /**
     * Created on the first setUp and reused by every later one; later calls only clear what WzApi
     * holds and never restart the server.
     */
    public static StandInServer server;
    public static WzApi api;

    private WzKit() {
    }

    public static Application setUp() throws Exception {
        if (server == null) {
            server = new StandInServer();
            api = new WzApi();
            api.install(server);
        }
        // The token list ends up holding only "T", the same token that open puts into the intent
        // as key_token.
        api.tokens.clear();
        api.tokens.add("T");
        api.uploads.clear();
        api.reading.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Init runs again on every setUp because a test may null WzSdk.applicationContext to check
        // the uninitialised path, as WzSdkTest does.
        WzSdk.init(app, SdkEnv.DEBUG);
        WzSdk.wzSdkListener = null;
        // Points ApiClient at the server started above, with a trailing slash appended to its URL.
        ApiClient.baseUrl = server.url() + "/";
        JsHandlerRegistry.handlers.clear();
        // Both activity stacks are static lists, so screens built by an earlier test would
        // otherwise still be on them.
        cn.lorlavel.wzlibrary.ui.BaseCompatActivity.ActivityStack.activities.clear();
        com.example.rczyclientapp.base.BaseCompatActivity.ActivityStack.activities.clear();
        UserSession.token = null;
        unnamed.ClickUtils.lastClickTime = 0;
        resetFileProvider();
        return app;
    }

    /** FileProvider keeps the folders of the first test that asked it for a URI; each test has its own. */
    public static void resetFileProvider() {
        // An empty map replaces the cached one, so the next URI request reads the current test's
        // folders again.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Launches WzActivity with the same extras that WzSdk.launch puts in (token "T", empty args)
     * and runs create, start and resume. The main looper is then drained so the page load and the
     * listener call have happened before the activity is returned.
     */
    public static WzActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WzActivity.class)
                .putExtra("key_token", "T").putExtra("key_args", "");
        WzActivity activity = Robolectric.buildActivity(WzActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** What the page sends on getDataFormVue. */
    public static void send(WzActivity activity, String json) throws Exception {
        // The JSON's type field chooses the handler, as WzSdkTest shows with myCmd and an unknown
        // type.
        PageBridge.send(activity.webView, "getDataFormVue", json);
    }

    /** The last call the native side made on the page: {handlerName, data}. */
    public static JSONObject lastCall(WebView webView) throws Exception {
        // Robolectric keeps only the most recent evaluated script, so earlier calls are not
        // visible; null means the page was never called.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null) return null;
        // Takes the text between the first '(' and the last ')' as the JSON argument; for example,
        // fn({"handlerName":"a","data":1}) yields that object.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    public static String lastHandler(WebView webView) throws Exception {
        JSONObject call = lastCall(webView);
        return call == null ? null : call.getString("handlerName");
    }

    /** The system's answer to the activity's pending permission request. */
    public static void answer(Activity activity, int requestCode, String[] permissions, int[] results) {
        // Clears the flag Activity keeps while a request is outstanding, as the system does when
        // it answers, so the activity can request permissions again.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, idling after each sleep
        // so callbacks posted from background threads can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop so that a condition met on the last iteration still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A real JPEG photo. */
    public static File photo(Activity activity) throws Exception {
        // A 64 by 48 RGB image with an orange rectangle, written by ImageIO as JPEG; every call
        // overwrites the same photo.jpg in the activity's cache directory.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(8, 8, 40, 24);
        g.dispose();
        File file = new File(activity.getCacheDir(), "photo.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
