/*
 * Drives the page's selectImage command through to an uploaded file code, in two ways. One goes
 * through the permission answer, the source sheet, the in-app camera and its preview screen, then
 * back to the container. The other delivers a gallery pick straight to onActivityResult. A third
 * test checks that the sheet does not come back when the screen is rebuilt. Every camera shot
 * comes from ShadowImageCapture, which copies the photo set in setUp. Each finished flow is judged
 * by the last handler the container called on its WebView.
 */
package cn.lorlavel.wzlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.camera.core.ImageCapture;
import androidx.fragment.app.DialogFragment;

import cn.lorlavel.wzlibrary.ui.CameraActivity;
import cn.lorlavel.wzlibrary.ui.CameraPreviewActivity;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.RequestCodes;
import unnamed.UserSession;

/** H6: selectImage, from the source sheet through the in-app camera or the gallery to the uploaded URL. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageCapture.class)
public class PhotoTest {
    private WzActivity activity;

    @Before
    public void setUp() throws Exception {
        // Permissions are granted on the application before the container opens, using the same
        // PHOTO_PERMISSIONS list the container asks for.
        shadowOf(WzKit.setUp()).grantPermissions(new WzActivity().PHOTO_PERMISSIONS);
        activity = WzKit.open();
        // From here on, every takePicture writes a copy of this file, so each shot is the same
        // non-empty image.
        ShadowImageCapture.photo = WzKit.photo(activity);
    }

    @Test
    public void cameraShotIsPreviewedConfirmedUploadedAndItsUrlSentToThePage() throws Exception {
        // The hintData image name picks the camera frame checked below, and the command's token is
        // expected to land in UserSession.
        WzKit.send(activity, "{\"type\":\"selectImage\",\"token\":\"T\",\"hintData\":{\"name\":\"行驶证\",\"image\":\"img_camera_front\"}}");
        assertEquals("T", UserSession.getToken());
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED, so the flow goes on to
        // the source sheet.
        WzKit.answer(activity, RequestCodes.PHOTO, activity.PHOTO_PERMISSIONS, new int[]{0, 0});
        WzKit.idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomSheetDialog");
        ListView items = sheet.getView().findViewById(R.id.list_view);
        // The sheet lists two sources; position 0 is the in-app camera, as the next started
        // activity shows.
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult toCamera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCodes.CAMERA, toCamera.requestCode);
        // The hint's image name "img_camera_front" arrives as the mipmap resource id of that name
        // under key_frame.
        assertEquals(R.mipmap.img_camera_front, toCamera.intent.getIntExtra("key_frame", 0));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // A freshly built ImageCapture lets the shutter tap reach takePicture, which
        // ShadowImageCapture answers at once.
        camera.imageCapture = new ImageCapture.Builder().build();
        camera.findViewById(R.id.btn_take_photo).performClick();
        WzKit.idle();
        Intent toPreview = shadowOf(camera).getNextStartedActivity();
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, toPreview).setup().get();
        // Main-looper time is moved on by one second so that anything the preview posted with a
        // delay has run before the confirm tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        preview.findViewById(R.id.tv_confirm).performClick();
        WzKit.idle();
        assertTrue(preview.isFinishing());
        // Confirming closes the preview, and the camera screen answers RESULT_OK with EXTRA_OUTPUT
        // naming the saved, non-empty file.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent shot = shadowOf(camera).getResultIntent();
        assertTrue(new File(((android.net.Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).length() > 0);

        // The result is handed to the container by hand because each screen here is built on its
        // own controller.
        activity.onActivityResult(RequestCodes.CAMERA, Activity.RESULT_OK, shot);
        WzKit.waitFor(() -> "imageURL".equals(handler()));
        // The upload's multipart part is named "files", and the fileCode the page gets equals the
        // code the test API gave that upload.
        assertEquals("files", WzKit.api.uploads.get(0).part);
        JSONObject url = WzKit.lastCall(activity.webView).getJSONObject("data");
        assertEquals(WzKit.api.uploads.get(0).code, url.getString("fileCode"));
    }

    @Test
    public void galleryPickWithAnExpiredTokenSendsTheUserToLogIn() throws Exception {
        WzKit.send(activity, "{\"type\":\"selectImage\",\"token\":\"old\",\"isWaterMark\":true}");
        // The config is assigned directly because this test delivers the gallery result without
        // going through the source sheet.
        activity.config = activity.createConfig();
        LocalMedia media = new LocalMedia();
        media.setRealPath(ShadowImageCapture.photo.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        activity.onActivityResult(RequestCodes.GALLERY, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // With the token "old", the test expects a loginBack call to the page and no upload at
        // all.
        WzKit.waitFor(() -> "loginBack".equals(handler()));
        assertTrue(WzKit.api.uploads.isEmpty());
    }

    @Test
    public void sourceSheetShownWhenTheScreenIsRebuiltCloses() {
        // A second container is built on its own controller so it can be recreated, carrying
        // key_token like a real launch.
        ActivityController<WzActivity> page = Robolectric.buildActivity(WzActivity.class,
                new Intent(activity, WzActivity.class).putExtra("key_token", "T")).setup();
        page.get().showSelectDialog("拍照");
        WzKit.idle();
        // Recreating the screen goes through a configuration change; the sheet shown before must
        // not be restored afterwards.
        page.recreate();
        WzKit.idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("BottomSheetDialog"));
    }

    /**
     * Wraps the checked exception so the waitFor lambda can call lastHandler.
     */
    private String handler() {
        try {
            return WzKit.lastHandler(activity.webView);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
