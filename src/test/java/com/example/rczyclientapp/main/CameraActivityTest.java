/*
 * Drives the custom camera screen under Robolectric. The screen is started from the intent built
 * by its own static starter, is asked for permissions, and is given a prepared JPEG through the
 * shadowed ImageCapture. The test then follows it into the preview screen, whose retake and
 * confirm buttons decide what the camera hands back to its caller. The Screens field listens from
 * setUp until tearDown, so the events it records can be compared by name. The second test takes
 * the refused path: a frame id of 0 shows no frame, and a shutter tap starts nothing.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.lorlavel.wzlibrary.ShadowImageCapture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.camera.core.ImageCapture;

import com.dalbetor.xian.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.Constants;

/** D2, D3: the custom camera with its frame, the capture preview, retake and confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageCapture.class)
public class CameraActivityTest {
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        screens.listen();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void captureIsPreviewedAndConfirmedBackToTheCaller() throws Exception {
        // sentBy runs the starter against a caller and returns the intent it builds, so the camera
        // gets the extras a real caller would set.
        Intent start = Screens.sentBy(a -> CameraActivity.startCameraWithFrame(a, R.drawable.web_close_shape));
        CameraActivity camera = Screens.open(CameraActivity.class, start);
        assertNotNull(camera.ivCameraFrame.getDrawable());
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Constants.REQUEST_CAMERA, asked.requestCode);
        // Comparing as lists makes the order part of the check: media read first, then camera.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Granted, the screen binds CameraX's preview and capture; there is no camera here, so the capture is set up as
        // binding would.

        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(8, 8, 40, 24);
        g.dispose();
        // ShadowImageCapture.photo is static, so the file written here is what the shadowed
        // capture delivers on the shutter tap. The 64x48 size lets the final decode check for a
        // height of 48.
        ShadowImageCapture.photo = new File(camera.getCacheDir(), "shot.jpg");
        ImageIO.write(image, "jpg", ShadowImageCapture.photo);
        camera.imageCapture = new ImageCapture.Builder().build();
        camera.findViewById(R.id.btn_take_photo).performClick();
        // Idles so that the capture's work has run before the next started activity is read.
        WzKit.idle();

        Intent toPreview = Screens.next(camera);
        // The same preview intent is opened twice: first to retake, which finishes only the
        // preview and leaves the camera open, then to confirm.
        CameraPreviewActivity retake = Screens.open(CameraPreviewActivity.class, toPreview);
        // Advances the main looper one second so the preview's delayed work has run before its
        // buttons are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        retake.findViewById(R.id.tv_retry).performClick();
        assertTrue(retake.isFinishing());
        assertFalse(camera.isFinishing());

        CameraPreviewActivity preview = Screens.open(CameraPreviewActivity.class, toPreview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preview.findViewById(R.id.tv_confirm).performClick();
        WzKit.idle();
        assertTrue(preview.isFinishing());
        // Confirm records exactly one close event. The camera then finishes with RESULT_OK and
        // returns, as EXTRA_OUTPUT, the same Uri the preview got under filePathExtra.
        assertEquals(Arrays.asList("close"), screens.events);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Uri output = shadowOf(camera).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(toPreview.getParcelableExtra(CameraPreviewActivity.filePathExtra), output);
        // Decoding the returned path gives height 48, the height of the image written above, so
        // the photo file itself reaches the caller.
        assertEquals(48, android.graphics.BitmapFactory.decodeFile(output.getPath()).getHeight());
    }

    @Test
    public void withoutAFrameOrAPermissionNothingIsCaptured() {
        // A frame id of 0 leaves the frame ImageView without a drawable.
        CameraActivity camera = Screens.open(CameraActivity.class, Screens.sentBy(a -> CameraActivity.startCameraWithFrame(a, 0)));
        assertNull(camera.ivCameraFrame.getDrawable());
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // Both permissions refused (-1 each) sends the user to this app's settings page.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(camera).getAction());
        camera.findViewById(R.id.btn_take_photo).performClick();
        // Without the permission, the shutter tap starts no further activity.
        assertNull(Screens.next(camera));
        // Bar child 0 closes the screen, and the result is RESULT_CANCELED.
        Screens.bar(camera, 0).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
