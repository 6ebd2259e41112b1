/*
 * Exercises ScanActivity's three ways of getting a QR code. The first is a camera frame fed
 * straight into the barcode scanner's analyzer and result LiveData. The second is an album photo
 * decoded in place. The third is the UCrop retry, used when the album photo holds no readable
 * code. Codes are made with ZXing's QRCodeWriter and written as real PNGs into the activity's
 * cache dir, so decoding is genuine. Every success ends the same way: the activity finishes with
 * RESULT_CODE_SCAN and the decoded text under RESULT_KEY.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.analyze.ImageAnalyzer;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Constants;
import unnamed.IntentHelper;

/** D4: QR scan by camera frame, from the album with the crop retry, and the torch; reached by the page's pushView. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Encodes text as a 240 by 240 matrix, in which true cells are dark.
     */
    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    }

    /**
     * Writes one RGB pixel per cell, black for true and white otherwise, to a PNG that the album
     * and crop paths then read by file path.
     */
    private static File png(Activity activity, String name, BitMatrix matrix) throws Exception {
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = new File(activity.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static ScanActivity open() {
        // Granting camera and storage first lets the screen open straight to scanning, with no
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opened through IntentHelper.pushView by the name ScanActivity, the same call the page
        // makes.
        return Screens.open(ScanActivity.class, a -> IntentHelper.pushView(a, "ScanActivity", null, 0));
    }

    private static void assertScanned(ScanActivity scan, String text) {
        assertTrue(scan.isFinishing());
        assertEquals(Constants.RESULT_CODE_SCAN, shadowOf(scan).getResultCode());
        assertEquals(text, shadowOf(scan).getResultIntent().getStringExtra(ScanActivity.RESULT_KEY));
    }

    @Test
    public void aCameraFrameWithACodeEndsTheScan() throws Exception {
        ScanActivity scan = open();
        BitMatrix matrix = qr("https://pay.example/qr/1");
        // Builds a single-plane luminance buffer in row-major order, at index y * width + x. Dark
        // cells get 0 and light cells 255, so the analyzer sees the code without a camera.
        byte[] luminance = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                luminance[y * matrix.getWidth() + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The analyzer and the result LiveData are private fields of barcodeScanner, reached by
        // reflection. Setting the LiveData value is the scan the activity observes.
        ImageAnalyzer analyzer = ReflectionHelpers.getField(scan.barcodeScanner, "mAnalyzer");
        Result result = analyzer.analyze(luminance, matrix.getWidth(), matrix.getHeight());
        MutableLiveData<Result> frames = ReflectionHelpers.getField(scan.barcodeScanner, "mResultLiveData");
        frames.setValue(result);
        // Lets the observer run on the main looper before the finish is checked.
        WzKit.idle();
        assertScanned(scan, "https://pay.example/qr/1");

        ScanActivity torch = open();
        // The flash view switches flashOn from off to on.
        torch.ivFlash.performClick();
        assertTrue(torch.flashOn);
    }

    @Test
    public void albumPickDecodesOrCropsOnceThenGivesUp() throws Exception {
        ScanActivity scan = open();
        // PictureSelector ignores a tap within its double-click time of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The right title-bar view opens the album picker under REQUEST_PICK_PHOTO.
        Screens.bar(scan, 2).performClick();
        assertEquals(Constants.REQUEST_PICK_PHOTO, shadowOf(scan).getNextStartedActivityForResult().requestCode);
        File code = png(scan, "code.png", qr("WAYBILL-42"));
        scan.onActivityResult(Constants.REQUEST_PICK_PHOTO, Activity.RESULT_OK, picked(code));
        assertScanned(scan, "WAYBILL-42");

        ScanActivity retry = open();
        // An all-light image holds no code, so the activity starts UCrop on that same file instead
        // of finishing.
        File blank = png(retry, "blank.png", new BitMatrix(240));
        retry.onActivityResult(Constants.REQUEST_PICK_PHOTO, Activity.RESULT_OK, picked(blank));
        ShadowActivity.IntentForResult crop = shadowOf(retry).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(blank), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output is written by hand here, starting with the blank image.
        Files.copy(blank.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        retry.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // A cropped image with no code shows a toast and leaves the screen open. A later crop
        // result that holds a code still ends the scan.
        assertEquals("该图片无法识别二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(retry.isFinishing());
        Files.copy(code.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        retry.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertScanned(retry, "WAYBILL-42");
    }

    /**
     * Wraps the file in one LocalMedia with its real path, in the form
     * PictureSelector.putIntentResult builds an album result from.
     */
    private static Intent picked(File file) {
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return PictureSelector.putIntentResult(list);
    }
}
