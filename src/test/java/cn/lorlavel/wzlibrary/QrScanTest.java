/*
 * Tests the scanQrcode command from start to finish. The container starts the scan screen for a
 * result with QR_RESULT. The test then taps the torch and feeds the scan screen a gallery image
 * that does not decode, which must show a toast, leave live analysis on and keep the screen open.
 * After that, a live Result finishes the screen. Its result intent is routed back to the
 * container, which sends the decoded text to the page.
 */
package cn.lorlavel.wzlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.lorlavel.wzlibrary.ui.QRCodeScanActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RequestCodes;

/** H10: scanQrcode, live result and album decode, and the torch. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void liveScanResultReachesThePageAndAnUnreadableAlbumImageKeepsScanning() throws Exception {
        shadowOf(WzKit.setUp()).grantPermissions(new WzActivity().PHOTO_PERMISSIONS);
        WzActivity page = WzKit.open();
        WzKit.send(page, "{\"type\":\"scanQrcode\"}");
        ShadowActivity.IntentForResult toScan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RequestCodes.QR_RESULT, toScan.requestCode);
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, toScan.intent).setup().get();
        WzKit.idle();
        // The title text sits in the title bar's second child.
        assertEquals("扫一扫", ((TextView) scan.titleBar.getChildAt(1)).getText().toString());

        // Nothing about the torch state is asserted here; the tap must only not throw.
        scan.findViewById(R.id.ll_flash_lamp).performClick();
        LocalMedia media = new LocalMedia();
        // The test expects this photo not to decode as a QR code, so the album path must fail.
        media.setRealPath(WzKit.photo(scan).getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        scan.onActivityResult(RequestCodes.GALLERY, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        WzKit.idle();
        assertEquals("二维码解析失败", ShadowToast.getTextOfLatestToast());
        // isAnalyze is read by reflection: after a failed album decode, the camera scan must still
        // be analysing frames.
        assertTrue(ReflectionHelpers.<Boolean>getField(scan.getCameraScan(), "isAnalyze"));
        assertFalse(scan.isFinishing());

        // A live result returns true and finishes the screen.
        assertTrue(scan.onScanResultCallback(new Result("abc", null, null, BarcodeFormat.QR_CODE)));
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        // The scan's result is routed back with the intent that started it, so the container
        // handles it under QR_RESULT.
        shadowOf(page).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), result);
        assertEquals("scanQrcodeResult", WzKit.lastHandler(page.webView));
        assertEquals("abc", WzKit.lastCall(page.webView).getJSONObject("data").getString("qrcode"));
    }
}
