/*
 * Tests the H5 container, WzActivity, against the commands a page sends it through WzKit.send.
 * Each test reads the reply from the last handler and data the container passed to its WebView, or
 * from the next activity it started. Other events reach the container through EventBus or
 * onActivityResult, and some permissions are granted by hand. The tests cover back handling and
 * restore, the file chooser, capture permissions, origin checks, location, privileges, wallet and
 * credit pages, payments, maps, dialling and custom handlers. Every test starts from the container
 * opened in setUp with token T.
 */
package cn.lorlavel.wzlibrary;

import static cn.lorlavel.wzlibrary.WzKit.lastCall;
import static cn.lorlavel.wzlibrary.WzKit.lastHandler;
import static cn.lorlavel.wzlibrary.WzKit.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import cn.lorlavel.reapalLib.ui.PayKeyBoardDialog;
import cn.lorlavel.reapalLib.ui.RbWebViewActivity;
import cn.lorlavel.wzlibrary.model.JsBean;
import cn.lorlavel.wzlibrary.model.LocationInfo;
import cn.lorlavel.wzlibrary.model.LocationOptions;
import cn.lorlavel.wzlibrary.model.UpdateFinishEvent;
import cn.lorlavel.wzlibrary.model.UploadFileFailEvent;
import cn.lorlavel.wzlibrary.model.WxPaySuccessEvent;
import cn.lorlavel.wzlibrary.ui.MiniWebActivity;

import com.example.rczyclientapp.MainActivity;

import fr.velrilio.rhhlface.frReapalLib.ui.RbFrWebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CallbackManager;
import unnamed.CallbackRegistry;
import unnamed.LocationHelper;
import unnamed.RequestCodes;
import unnamed.WzSdkOpenEvent;

/** H2-H5, H11: the H5 container and the commands the page sends it. */
@RunWith(RobolectricTestRunner.class)
public class WzActivityTest {
    private Application app;
    private WzActivity activity;

    @Before
    public void setUp() throws Exception {
        app = WzKit.setUp();
        activity = WzKit.open();
    }

    /**
     * Returns null when nothing was started, which the origin test relies on.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backKeyRestoreRestartAndExpiredToken() throws Exception {
        shadowOf(activity.webView).setCanGoBack(true);
        // With history, back goes back inside the WebView and keeps the container open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A failed upload event tells the page to log in again.
        EventBus.getDefault().post(new UploadFileFailEvent());
        WzKit.idle();
        assertEquals("loginBack", lastHandler(activity.webView));

        // UpdateFinishEvent restarts the container in a new, cleared task that carries token T.
        EventBus.getDefault().post(new UpdateFinishEvent());
        WzKit.idle();
        Intent restart = next();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("T", restart.getStringExtra("key_token"));
        assertTrue(activity.isFinishing());

        // Registers a launcher activity for the app's package so the restored container has
        // somewhere to go.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "com.dalbetor.xian.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        // Setting up with a Bundle stands for a restore from saved state, so the container starts
        // the launcher and finishes.
        WzActivity restored = Robolectric.buildActivity(WzActivity.class, restart).setup(new Bundle()).get();
        assertEquals("com.dalbetor.xian.Launcher", shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
        assertTrue(restored.isFinishing());
    }

    @Test
    public void pageFileChooserReturnsThePickedFile() {
        // With all media and camera permissions granted, the chooser opens without a permission
        // round.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA);
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // Returning true means the container keeps the callback; the chooser is started with
        // request code 111.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null));
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri uri = Uri.parse("content://media/1");
        activity.onActivityResult(111, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, picked.get(0)[0]);

        // the camera beside the gallery writes to the app's content URI, which comes back when its answer names none
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // An answer with no data gets the content URI the camera intent was given.
        activity.onActivityResult(111, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(photo, picked.get(1)[0]);
    }

    @Test
    public void pageGetsOnlyTheCaptureTheAppMayUse() {
        // Only CAMERA is granted, so of video and audio the page is granted video alone, and deny
        // is never called.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<String> answers = new ArrayList<>();
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://h5.example");
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answers.addAll(Arrays.asList(resources));
            }

            @Override
            public void deny() {
                answers.add("deny");
            }
        });
        assertEquals(Arrays.asList(PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);
    }

    @Test
    public void logLeavesStateAndNavigateBackClosesAllButTheLastScreenOfTheTask() throws Exception {
        send(activity, "{\"type\":\"clearHistory\"}");
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
        JsBean before = activity.jsBean;
        // A log command leaves jsBean as it was.
        send(activity, "{\"type\":\"log\",\"value\":\"hi\"}");
        assertSame(before, activity.jsBean);

        // As the only screen in the task, the container does not close on navigateBack.
        send(activity, "{\"type\":\"navigateBack\"}");
        assertFalse(activity.isFinishing());
        // gone; the app's home opens a container above itself
        cn.lorlavel.wzlibrary.ui.BaseCompatActivity.ActivityStack.getInstance().removeActivity(activity);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new WzSdkOpenEvent());
        WzActivity opened = Robolectric.buildActivity(WzActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        send(opened, "{\"type\":\"navigateBack\"}");
        // With home below it, navigateBack now closes the container.
        assertTrue(opened.isFinishing());
    }

    @Test
    public void pagesOfOtherOriginsGetNoCommandsAndFilePagesNoOtherOrigins() throws Exception {
        // File pages may not reach other origins.
        assertFalse(activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        activity.webView.loadUrl("https://other.example/");
        // After loading a foreign origin, the command is ignored and no dialer starts.
        send(activity, "{\"type\":\"phoneCall\",\"value\":\"10086\"}");
        assertNull(next());
    }

    @Test
    public void privilegesAndSettings() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // getPrivilege reports location, camera and photo access as booleans; photo follows
        // READ_MEDIA_IMAGES.
        send(activity, "{\"type\":\"getPrivilege\"}");
        JSONObject state = lastCall(activity.webView).getJSONObject("data");
        assertFalse(state.getBoolean("isOpenLocation"));
        assertTrue(state.getBoolean("isOpenCamera"));
        assertFalse(state.getBoolean("isOpenPhoto"));
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        send(activity, "{\"type\":\"getPrivilege\"}");
        assertTrue(lastCall(activity.webView).getJSONObject("data").getBoolean("isOpenPhoto"));

        send(activity, "{\"type\":\"openPrivilege\"}");
        Intent settings = next();
        // openPrivilege opens this package's app details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void getLocationAsksThenSendsTheFixWithItsAddress() throws Exception {
        send(activity, "{\"type\":\"getLocation\",\"isHighAccuracy\":true}");
        // Asking for location first shows the explanation layout.
        assertEquals(View.VISIBLE, activity.llPermission.getVisibility());
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denying both hides the layout and tells the page through setPrivilege.
        WzKit.answer(activity, RequestCodes.LOCATION, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, activity.llPermission.getVisibility());
        assertEquals("setPrivilege", lastHandler(activity.webView));
        assertEquals(RequestCodes.LOCATION, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location services off, openLocation is expected to open the app details settings.
        shadowOf(lm).setLocationEnabled(false);
        send(activity, "{\"type\":\"openLocation\"}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());

        shadowOf(app).grantPermissions(perms);
        shadowOf(lm).setLocationEnabled(true);
        List<LocationOptions> asked = new ArrayList<>();
        // This helper answers synchronously with a fixed fix and a null address, through its
        // listener field.
        activity.locationHelper = new LocationHelper() {
            @Override
            public void start(LocationOptions options) {
                asked.add(options);
                listener.onLocationSuccess(new LocationInfo(30.1, 120.2, null, 1, 5f));
            }
        };
        // The new helper gets the container's listener, since it was built without one.
        activity.locationHelper.setListener(activity.locationListener);
        send(activity, "{\"type\":\"getLocation\",\"isHighAccuracy\":true}");
        WzKit.answer(activity, RequestCodes.LOCATION, perms, new int[]{0, 0});
        WzKit.waitFor(() -> "location".equals(handler()));
        assertTrue(asked.get(0).isHighAccuracy);
        JSONObject fix = lastCall(activity.webView).getJSONObject("data");
        // Latitude is formatted to six decimals: 30.1 becomes "30.100000".
        assertEquals("30.100000", fix.getString("lat"));
        // With a null address, poiName is built from "lat,lng" followed by a fixed suffix.
        assertEquals("30.1,120.2附近", fix.getString("poiName"));
    }

    /**
     * Wraps the checked exception so waitFor can call lastHandler.
     */
    private String handler() {
        try {
            return lastHandler(activity.webView);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void walletPagesAndPayments() throws Exception {
        send(activity, "{\"type\":\"openBank\",\"value\":\"RB\"}");
        Intent page = next();
        assertEquals(RbWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The wallet screen gets the page path and the command's value as its token; its callback
        // is registered under that same path.
        assertEquals("/pages/wallet/bankList", page.getStringExtra("key_web_url"));
        assertEquals("RB", page.getStringExtra("key_token"));
        // Error code "1099" is expected to make the page remove its pay token, with the message as
        // data.
        CallbackRegistry.callbacks.get("/pages/wallet/bankList").onError("1099", "expired");
        assertEquals("removePayToken", lastHandler(activity.webView));
        assertEquals("expired", lastCall(activity.webView).getString("data"));

        send(activity, "{\"type\":\"openBindBankCard\",\"value\":\"RB\"}");
        assertEquals("/pages/wallet/checkBank", next().getStringExtra("key_web_url"));
        // Success on the card-binding page tells the page bindCardSuccess.
        CallbackRegistry.callbacks.get("/pages/wallet/checkBank").onSuccess();
        assertEquals("bindCardSuccess", lastHandler(activity.webView));

        send(activity, "{\"type\":\"walletPay\",\"value\":\"RB\",\"orderNo\":\"O1\"}");
        // walletPay passes the order number on to the wallet screen.
        assertEquals("O1", next().getStringExtra("key_order_no"));

        send(activity, "{\"type\":\"reapalPay\",\"value\":\"RB\",\"orderNo\":\"O1\",\"orderPrice\":\"100\",\"payType\":\"1\",\"notifyUrl\":\"n\"}");
        // reapalPay shows the pay keyboard, kept in keyBoardDialog, and registers its callback
        // under "key_call_back".
        PayKeyBoardDialog dialog = (PayKeyBoardDialog) ShadowDialog.getLatestDialog();
        assertSame(activity.keyBoardDialog, dialog);
        // Error "1308" sends closePay to the page and dismisses the keyboard.
        CallbackRegistry.callbacks.get("key_call_back").onError("1308", "x");
        assertEquals("closePay", lastHandler(activity.webView));
        assertFalse(dialog.isShowing());

        send(activity, "{\"type\":\"wechatPay\",\"value\":\"gh_x\",\"url\":\"pages/pay\"}");
        // The WeChat success event reaches the page as wxPaySuccess.
        EventBus.getDefault().post(new WxPaySuccessEvent());
        WzKit.idle();
        assertEquals("wxPaySuccess", lastHandler(activity.webView));
    }

    @Test
    public void mapDialerPartnerPageAndRegistryHandlers() throws Exception {
        send(activity, "{\"type\":\"mapNavigation\",\"location\":{\"lat\":30.1,\"lng\":120.2}}");
        // Map navigation opens a geo URI that starts with lat,lng.
        assertTrue(next().getDataString().startsWith("geo:30.1,120.2"));
        send(activity, "{\"type\":\"phoneCall\",\"value\":\"10086\"}");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // roadRescue opens MiniWebActivity with the link as its url.
        send(activity, "{\"type\":\"roadRescue\",\"link\":\"https://rescue.example/\",\"title\":\"救援\"}");
        Intent mini = next();
        assertEquals(MiniWebActivity.class.getName(), mini.getComponent().getClassName());
        assertEquals("https://rescue.example/", mini.getStringExtra("url"));

        List<JsBean> updates = new ArrayList<>();
        // The custom handler is called twice: once for the command and once after the APP_DOWNLOAD
        // result.
        WzSdk.addCustomBridgeHandler("appDownloadUrl", (webView, jsBean) -> updates.add(jsBean));
        send(activity, "{\"type\":\"appDownloadUrl\",\"updateURL\":\"u\"}");
        activity.onActivityResult(RequestCodes.APP_DOWNLOAD, android.app.Activity.RESULT_OK, null);
        assertEquals(2, updates.size());
    }

    @Test
    public void creditPages() throws Exception {
        shadowOf(app).grantPermissions(activity.PHOTO_PERMISSIONS);
        send(activity, "{\"type\":\"capitalApply\",\"value\":\"U\"}");
        Intent apply = next();
        // Each credit command opens the credit web screen on its own page path; capitalBill also
        // passes reapalToken.
        assertEquals(RbFrWebViewActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("/pages/capitalApply/applyAccount", apply.getStringExtra(RbFrWebViewActivity.KEY_URL));
        send(activity, "{\"type\":\"capitalBill\",\"value\":\"U\",\"reapalToken\":\"R\"}");
        assertEquals("R", next().getStringExtra(RbFrWebViewActivity.KEY_REAPAL_TOKEN));
        send(activity, "{\"type\":\"capitalBingCard\",\"value\":\"U\"}");
        assertEquals("/pages/capitalApply/addBank", next().getStringExtra(RbFrWebViewActivity.KEY_URL));

        // capitalPay takes its token from capitalToken, not from value, as the assertion shows.
        send(activity, "{\"type\":\"capitalPay\",\"capitalToken\":\"U\",\"value\":\"R\",\"orderNo\":\"O2\"}");
        Intent pay = next();
        assertEquals("U", pay.getStringExtra(RbFrWebViewActivity.KEY_TOKEN));
        assertEquals("O2", pay.getStringExtra(RbFrWebViewActivity.KEY_ORDER_NO));
        // The payment callback sits in CallbackManager under its page path: success sends
        // reapalSuccess and cancel sends closePay.
        CallbackManager.callbacks.get("/pages/capitalBill/payment").onSuccess();
        assertEquals("reapalSuccess", lastHandler(activity.webView));
        CallbackManager.callbacks.get("/pages/capitalBill/payment").onCancel();
        assertEquals("closePay", lastHandler(activity.webView));
    }
}
