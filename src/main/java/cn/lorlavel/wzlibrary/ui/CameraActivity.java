/*
 * Takes a photo with CameraX and returns its URI to the calling activity. startCamera opens the
 * screen for a result. initViews asks for camera plus storage or media permissions, and only once
 * all of them are held does initCameraProvider bind preview, capture and analysis use cases for
 * the current lens. takePicture saves a capture on a one-off background thread, writes an upright
 * copy using its EXIF rotation, keeps that copy's URI in outputUri and opens CameraPreviewActivity
 * with it. When the preview screen posts a CameraConfirmEvent, setCameraConfirmEvent hands the URI
 * back and finishes.
 */
package cn.lorlavel.wzlibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Rational;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import cn.lorlavel.wzlibrary.R;
import cn.lorlavel.wzlibrary.model.CameraConfirmEvent;
import com.hjq.bar.TitleBar;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.SettingsNavigator;
import unnamed.BitmapUtils;
import unnamed.ClickUtils;
import unnamed.FileProviderUtils;
import unnamed.PhotoFileHelper;
import unnamed.Logger;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest2;
import unnamed.PermissionUtils;
import unnamed.RequestCodes;
import unnamed.ScreenUtil;
import org.greenrobot.eventbus.Subscribe;
import com.hjq.bar.OnTitleBarListener;

public class CameraActivity extends BaseCompatActivity {
    public TitleBar titleBar;
    public PreviewView previewView;
    /**
     * Replaced on every initCameraProvider call; bindCameraUseCases always reads whichever future
     * is current.
     */
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Stays null until a camera has been bound, and takePicture does nothing while it is null.
     */
    public ImageCapture imageCapture;
    /**
     * Holds a CameraSelector lens constant: set to the back lens in initViews and flipped by the
     * title bar's right button.
     */
    public int lensFacing;
    public ImageView frameImage;
    /**
     * Written on the capture thread in onImageSaved, then read on the main thread when the preview
     * is started and when the confirm event arrives.
     */
    public Uri outputUri;

    /**
     * cameraFrame is a drawable id drawn over the preview; 0 means no overlay. The result comes
     * back under RequestCodes.CAMERA.
     */
    public static void startCamera(Activity activity, int cameraFrame) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("key_frame", cameraFrame);
        activity.startActivityForResult(intent, RequestCodes.CAMERA);
    }


    @Override
    public void initViews() {
        titleBar = findViewById(R.id.mTitleBar);
        previewView = findViewById(R.id.preview);
        frameImage = findViewById(R.id.iv_camera_frame);

        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                takePicture();
            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Switching lens rebuilds the whole binding: initCameraProvider fetches the
                // provider again, and bindCameraUseCases unbinds the old use cases before binding
                // the new lens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                        lensFacing = CameraSelector.LENS_FACING_FRONT;
                    } else {
                        lensFacing = CameraSelector.LENS_FACING_BACK;
                    }
                    initCameraProvider();
                }
            }
        });

        titleBar.setBackgroundResource(R.color.gray_black);
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setLeftIcon(R.mipmap.icon_back_white_iv);
        titleBar.setTitle("拍照");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }

        // Posting to the decor view runs the permission request after initViews returns and the
        // window is attached. The camera itself is only bound from permissionCallback once the
        // grants come back.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                PermissionRequest2 request = PermissionUtils.request(CameraActivity.this);
                request.requestCode(RequestCodes.CAMERA);
                request.permissions(permissions);
                request.request();
            }
        });

    }

    @Override
    public void initData() {
        // 0 is both the default for a missing extra and the no-overlay value, so in that case the
        // frame image keeps whatever the layout gives it.
        int resId = getIntent().getIntExtra("key_frame", 0);
        if (resId != 0) {
            frameImage.setImageResource(resId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_camera;
    }

    public final void initCameraProvider() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so bindCameraUseCases can touch previewView and
        // bind without switching threads.
        cameraProviderFuture.addListener(() -> bindCameraUseCases(), ContextCompat.getMainExecutor(this));
    }

    private void bindCameraUseCases() {
        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            // Clearing earlier bindings first lets a lens switch replace the old preview and
            // capture use cases instead of competing with them.
            cameraProvider.unbindAll();

            Preview preview = new Preview.Builder().build();

            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(lensFacing).build();
            // 验证设备是否可用相机
            if (cameraProvider.hasCamera(cameraSelector)) {
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                // The nearer of 4:3 and 16:9 to the screen's ratio.
                imageCapture = new ImageCapture.Builder().setTargetAspectRatio(ScreenUtil.nearestAspectRatio(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())).setTargetRotation(previewView.getDisplay().getRotation()).build();
                // Crops saved photos to the preview view's shape. For example, a 1080 by 1920 view
                // gives 1080/1920, so the saved picture matches the framing shown on screen.
                imageCapture.setCropAspectRatio(new Rational(previewView.getWidth(), previewView.getHeight()));
                // Create an ImageAnalysis instance
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .build();
                // Preview, capture and analysis are tied to this activity's lifecycle, so CameraX
                // starts and stops them with it. No analyzer is set on the analysis use case.
                cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, imageAnalysis, preview);
            } else {
                showToast("没找到可用的摄像头");
            }
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            showToast("没找到可用的摄像头");
        }
    }

    /**
     * request permission
     */
    public final String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
    /**
     * onSucceed checks the whole permissions array again, so the camera is bound only when every
     * listed permission is held, not just those in this result. Below API 33 that means camera
     * plus external storage read and write; from 33 on, media images plus camera. A denial that is
     * not permanent leaves the preview unbound.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (PermissionUtils.hasPermissions(CameraActivity.this, permissions)) {
                initCameraProvider();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (PermissionUtils.isPermanentlyDenied(CameraActivity.this, deniedPermissions)) {
                openAppSettings();
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to permissionCallback, which is where camera binding starts.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    public final void openAppSettings() {
        SettingsNavigator.openAppSettings(this);
    }

    public final void takePicture() {
        // Taps that arrive before any camera is bound find imageCapture null and are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || imageCapture == null) {
            return;
        }
        // The loading indicator is shown for the capture and hidden in both the error and saved
        // callbacks.
        showLoading();
        // The raw capture is written to this first file; the upright copy goes to a second file
        // further down.
        final File photoFile = PhotoFileHelper.createPhotoFile(CameraActivity.this);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        // Callbacks run on a fresh background thread, not the main thread. That is why the preview
        // screen is started through runOnUiThread. The thread is shut down once it has called back.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onError(ImageCaptureException exception) {
                executor.shutdown();
                hideLoading();
                Logger.log("onError: " + exception.getMessage());
            }

            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                executor.shutdown();
                hideLoading();
                Logger.log("onImageSaved: " + outputFileResults.getSavedUri());
                // The saved URI is turned back into a file so its EXIF orientation can be read and
                // the bitmap decoded from the path.
                File cameraFile = FileProviderUtils.getFileFromUri(outputFileResults.getSavedUri());
                String photoPath = cameraFile.getAbsolutePath();
                int degree = BitmapUtils.readPictureDegree(photoPath);
                Bitmap bitmap = BitmapUtils.decodeFile(cameraFile.getAbsoluteFile());
                // Only a positive EXIF degree is applied: 90 turns the bitmap by 90 before saving,
                // while 0 keeps the decoded bitmap as it is.
                if (degree > 0) {
                    bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                }
                // The possibly rotated bitmap is re-encoded as JPEG at quality 100 into a new
                // file, so its stored pixels are upright; that file's URI becomes outputUri.
                File outPutFile = PhotoFileHelper.createPhotoFile(CameraActivity.this);
                BitmapUtils.saveBitmap(bitmap, outPutFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 100);
                outputUri = FileProviderUtils.getUriFromFile(outPutFile);
                Logger.log("outPutFileUri: " + outputFileResults.getSavedUri());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraPreviewActivity.startPreview(CameraActivity.this, outputUri);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCameraConfirmEvent(CameraConfirmEvent event) {
        Intent outData = new Intent();
        outData.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        setResult(RESULT_OK, outData);
        finish();
    }
}
