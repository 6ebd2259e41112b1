/*
 * Tests the web container screen through its static starters, each giving a different load mode,
 * title and result handling. Three helpers stand in for the page. send pushes a JSON command
 * through PageBridge on the getDataFormVue channel. navigate hands a URL to the installed
 * WebViewClient and reports whether the screen took it over. dialog fetches the latest BaseDialog.
 * tearDown also clears the static WxHelper.api, so the recording proxy set in bridgeCommands does
 * not leak into later tests.
 */
package com.example.rczyclientapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.lorlavel.reapalLib.PageBridge;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Constants;
import unnamed.FileChooserChromeClient;
import unnamed.WxHelper;

/** C1-C4: the H5 container, its bridge commands, the results read from URLs, road rescue, tel: links, file input. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptWebActivityTest {
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        screens.listen();
    }

    @After
    public void tearDown() {
        screens.stop();
        WxHelper.api = null;
    }

    /**
     * Delivers json as if the loaded page had called the bridge's getDataFormVue.
     */
    private static void send(JavaScriptWebActivity page, String json) throws Exception {
        PageBridge.send(page.webView, "getDataFormVue", json);
    }

    private static boolean navigate(JavaScriptWebActivity page, String url) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // True means the screen handled the URL itself and the WebView does not load it.
        return client.shouldOverrideUrlLoading(page.webView, url);
    }

    private static BaseDialog dialog() {
        // The cast assumes the latest dialog is a BaseDialog; any other dialog fails with
        // ClassCastException.
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensAPageByAddressOrContentAndBackCloses() {
        JavaScriptWebActivity page = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "https://h5.example/home", "首页", true));
        // An https address is loaded as a URL, and the title argument lands in bar child 1.
        assertEquals("https://h5.example/home", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("首页", ((TextView) Screens.bar(page, 1)).getText().toString());
        // With two history entries, the back key goes back one page inside the WebView and returns
        // true, leaving the screen open. onBackPressed then finishes it.
        shadowOf(page.webView).pushEntryToHistory("https://h5.example/home");
        shadowOf(page.webView).pushEntryToHistory("https://h5.example/list");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://h5.example/home", page.webView.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        JavaScriptWebActivity html = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startPricity(a, "<p>协议</p>", false, null));
        // Content that is not an address is loaded as data with a base URL and passed unchanged.
        assertEquals("<p>协议</p>", shadowOf(html.webView).getLastLoadDataWithBaseURL().data);
        // The privacy pages load as addresses, whatever their scheme.
        JavaScriptWebActivity pricity = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startPricity(a, "file:///android_asset/p.html", true, "隐私政策"));
        assertEquals("file:///android_asset/p.html", shadowOf(pricity.webView).getLastLoadedUrl());

        // With no active network, the page-start callback hides the WebView and shows the
        // no-network toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        shadowOf(html.webView).getWebViewClient().onPageStarted(html.webView, "https://x", null);
        assertEquals(View.GONE, html.webView.getVisibility());
        assertEquals("未联网，请打开网络", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Back before any address is known closes the page.
        html.onBackPressed();
        assertTrue(html.isFinishing());
    }

    @Test
    public void bridgeCommands() throws Exception {
        JavaScriptWebActivity page = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "https://h5.example/home", null, false));
        // pushView maps a view name to an activity class; an unknown name starts nothing.
        send(page, "{\"type\":\"pushView\",\"viewName\":\"SystemSettingViewController\"}");
        assertEquals(SystemSettingViewController.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        send(page, "{\"type\":\"pushView\",\"viewName\":\"NoSuchView\"}");
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        send(page, "{\"type\":\"phoneCall\",\"value\":\"10086\"}");
        // phoneCall asks first in a dialog, and only the positive button opens the dialer with a
        // tel: URI.
        dialog().btnPositive.performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        List<BaseReq> sent = new ArrayList<>();
        // A dynamic proxy records each sendReq and answers true to boolean methods, so no WeChat
        // app is involved.
        WxHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    return method.getReturnType() == boolean.class ? true : null;
                });
        send(page, "{\"type\":\"wxImageShare\",\"wxSharedata\":{\"filePath\":\"/sdcard/a.jpg\",\"wxSceneSession\":1,\"title\":\"运单\"}}");
        send(page, "{\"type\":\"wxPathShare\",\"value\":\"gh_1\",\"link\":\"https://h5.example/\",\"wxSharedata\":{\"path\":\"pages/a\"}}");
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(0);
        // wxSceneSession 1 in the share data selects the timeline for the image share. The mini
        // program share has no such field and goes to the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertEquals("运单", image.message.title);
        assertEquals("/sdcard/a.jpg", ((WXImageObject) image.message.mediaObject).imagePath);
        SendMessageToWX.Req path = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, path.scene);
        WXMiniProgramObject program = (WXMiniProgramObject) path.message.mediaObject;
        assertEquals("gh_1", program.userName);
        assertEquals("pages/a", program.path);

        // openWzSdk, switchTabCarGo and navigateBack each finish their page. Only wz and tab are
        // recorded, so navigateBack posts nothing.
        send(page, "{\"type\":\"openWzSdk\"}");
        assertTrue(page.isFinishing());
        JavaScriptWebActivity other = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "https://h5.example/home", null, false));
        send(other, "{\"type\":\"switchTabCarGo\"}");
        JavaScriptWebActivity third = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "https://h5.example/home", null, false));
        send(third, "{\"type\":\"navigateBack\"}");
        assertTrue(other.isFinishing() && third.isFinishing());
        assertEquals(Arrays.asList("wz", "tab"), screens.events);
    }

    @Test
    public void selectImageShowsTheSourceSheetOnceAllowed() throws Exception {
        JavaScriptWebActivity page = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "https://h5.example/home", null, false));
        // The hint data supplies the sheet's card name and the example image list.
        String command = "{\"type\":\"selectImage\",\"hintData\":{\"name\":\"行驶证\",\"images\":[\"https://img.example/a.png\"]}}";
        send(page, command);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Constants.REQUEST_PERMISSION, asked.requestCode);
        // A refusal is not road rescue's: no "go to settings" dialog whose cancel closes the page.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, -1);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertNull(ShadowDialog.getLatestDialog());

        // With the permissions already granted, the same command skips the request and shows the
        // BottomDialog sheet.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        send(page, command);
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        assertEquals("行驶证", ((TextView) sheet.getView().findViewById(R.id.card_name)).getText().toString());
        ListView items = sheet.getView().findViewById(R.id.list_view);
        // The sheet has two source entries; item 0 starts the system camera for REQUEST_TAKE_PHOTO
        // with an EXTRA_OUTPUT Uri for the photo.
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_TAKE_PHOTO, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void settleTransferSignAndRechargeResultsByAddress() {
        // result_code 0000 on the transition.html address marks success. Other addresses return
        // false and are left to the WebView.
        String done = "https://h5.example/finance-manage-h5_prod/transition.html?result_code=0000&result_msg=ok";
        JavaScriptWebActivity settle = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "<form>归账</form>", "立即归账", true));
        assertEquals("<form>归账</form>", shadowOf(settle.webView).getLastLoadDataWithBaseURL().data);
        assertFalse(navigate(settle, "https://h5.example/other.html"));
        assertTrue(navigate(settle, done));
        assertEquals("归账成功", dialog().tvMsg.getText().toString());
        dialog().btnPositive.performClick();
        assertTrue(settle.isFinishing());

        JavaScriptWebActivity failed = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "<form/>", "立即归账", true));
        // The address arrives percent-encoded with only :/?=& kept, so the screen must decode it
        // to read result_msg, which becomes the dialog text.
        assertTrue(navigate(failed, Uri.encode("https://h5.example/finance-manage-h5_prod/transition.html?result_code=1001&result_msg=余额不足", ":/?=&")));
        assertEquals("余额不足", dialog().tvMsg.getText().toString());

        JavaScriptWebActivity transfer = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startTransfer(a, "https://h5.example/transfer", "转账", true));
        assertTrue(navigate(transfer, done));
        assertEquals("转账成功", dialog().tvMsg.getText().toString());
        // The two settle results and the transfer result record three events, in order: settle 1,
        // settle 2, transfer.
        assertEquals(Arrays.asList("settle 1", "settle 2", "transfer"), screens.events);

        // Cleared so that only the sign and recharge pages' events are compared below.
        screens.events.clear();
        JavaScriptWebActivity sign = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startSign(a, "https://sign.example/", "签约", true));
        // A sign page takes over only the address carrying backUrl; intermediate steps load
        // normally.
        assertFalse(navigate(sign, "https://sign.example/step2"));
        assertTrue(navigate(sign, "https://sign.example/done?backUrl=app"));
        Screens.bar(sign, 0).performClick();
        assertTrue(sign.isFinishing());
        JavaScriptWebActivity seal = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startEnterSeal(a, "https://pay.example/", "充值", true));
        // For the recharge starter, the chargesPrepaid template address finishes the page
        // directly.
        assertTrue(navigate(seal, "https://app-cdn.freight.example/static/template/chargesPrepaid.html"));
        assertTrue(seal.isFinishing());
        JavaScriptWebActivity early = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startEnterSeal(a, "<form>充值</form>", "充值", true));
        Screens.bar(early, 0).performClick();
        assertTrue(early.isFinishing());
        // One close event from each of the three pages.
        assertEquals(Arrays.asList("close", "close", "close"), screens.events);
    }

    @Test
    public void roadRescuePermissionsTelLinksAndFileInput() {
        JavaScriptWebActivity rescue = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.startWithType(a, "https://rescue.example/", "救援", "roadRescue"));
        ShadowActivity.PermissionsRequest asked = shadowOf(rescue).getLastRequestedPermission();
        assertEquals(Constants.PERMISSION_CODE, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, -1);
        rescue.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // A refusal here shows the settings dialog, and its positive button opens this app's
        // details settings.
        assertEquals("软件权限未开启，点击“去设置”前往开启页面", dialog().tvMsg.getText().toString());
        dialog().btnPositive.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(rescue).getNextStartedActivity().getAction());
        // Points the WebView elsewhere so the next check proves that a full grant reloads the
        // rescue address. The all-zero array means every entry is PERMISSION_GRANTED.
        rescue.webView.loadUrl("about:blank");
        rescue.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals("https://rescue.example/", shadowOf(rescue.webView).getLastLoadedUrl());

        assertTrue(navigate(rescue, "tel://400-800"));
        assertTrue(dialog().tvMsg.getText().toString().contains("400-800"));
        JavaScriptWebActivity page = Screens.open(JavaScriptWebActivity.class,
                a -> JavaScriptWebActivity.start(a, "https://h5.example/", null, false));
        assertTrue(navigate(page, "tel:10086"));
        assertTrue(dialog().tvMsg.getText().toString().contains("10086"));

        // Granting every media permission and the camera lets the file chooser start its picker
        // directly.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA);
        List<Uri[]> chosen = new ArrayList<>();
        FileChooserChromeClient chooser = (FileChooserChromeClient) shadowOf(page.webView).getWebChromeClient();
        // The chooser keeps the callback until onActivityResult, which passes the picked data Uri
        // back as a one-element array.
        assertTrue(chooser.onShowFileChooser(page.webView, (ValueCallback<Uri[]>) chosen::add, null));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/images/1");
        page.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen.get(0)[0]);
    }
}
