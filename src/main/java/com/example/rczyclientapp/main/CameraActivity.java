/*
 * Custom camera screen that previews through CameraX, captures into a cache file, re-saves the
 * picture with its rotation applied, and then opens CameraPreviewActivity for confirmation.
 * initView asks for camera plus storage or media permissions, and the camera is first bound once
 * all of them are granted. Confirmation arrives as a CloseEvent on the EventBus subscription made
 * in initView, and closeActivity returns outputUri as the result. The title bar's right action
 * switches between the back and front lens and binds again.
 */
package com.example.rczyclientapp.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Rational;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.google.common.util.concurrent.ListenableFuture;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BitmapUtils;
import unnamed.CacheFileUtils;
import unnamed.ClickUtils;
import unnamed.CloseEvent;
import unnamed.Constants;
import unnamed.FileProviderUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest2;
import unnamed.PermissionSettings;
import unnamed.PermissionTipDialog;
import unnamed.PermissionUtils;
import unnamed.ScreenUtil;
import unnamed.ScreenUtils;
import com.hjq.bar.OnTitleBarListener;

public class CameraActivity extends BaseCompatActivity {

    /**
     * These three views are filled in by CameraActivity_ViewBinding.
     */
    public TitleBar mTitleBar;
    public PreviewView previewView;
    public ImageView ivCameraFrame;
    /**
     * 照片uri
     */
    public Uri outputUri;
    /**
     * Null until bindCamera succeeds; takePhoto returns early while it is null, for example before
     * permissions are granted.
     */
    public ImageCapture imageCapture;
    /**
     * Holds a CameraSelector lens constant: set to back in initView and flipped by the title bar's
     * right action.
     */
    public int lensFacing;

    /**
     * Kept in a field so the listener can call get() once the provider is ready.
     */
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    /**
     * Uses REQUEST_CAMERA, the same code as the system camera intent, so the caller must tell the
     * two apart itself.
     */
    public static void startCameraWithFrame(Activity activity, int resId){
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("key_frame", resId);
        activity.startActivityForResult(intent, Constants.REQUEST_CAMERA);
    }

    /**
     * Gets the process camera provider asynchronously and binds the use cases to this activity's
     * lifecycle on the main executor, so CameraX opens and closes the camera with the activity.
     * Called on each permission success and each lens switch.
     */
    @SuppressLint("UnsafeOptInUsageError")
    public final void bindCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            cameraProviderFuture.addListener(() -> {
                try {
                    // ExecutionException and InterruptedException from get() are swallowed, which
                    // leaves the camera unbound and imageCapture unchanged.
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                    // Releases the use cases from any earlier binding, so a lens switch does not
                    // bind a second set.
                    cameraProvider.unbindAll();

                    Preview preview = new Preview.Builder().build();

                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(lensFacing)
                            .build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                    // The target rotation follows the current display, so saved images match the
                    // screen orientation. The aspect ratio is whichever of 4:3 and 16:9 is nearer
                    // the screen's.
                    imageCapture = new ImageCapture.Builder()
                            .setTargetAspectRatio(ScreenUtil.nearestAspectRatio(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
                            .setTargetRotation(previewView.getDisplay().getRotation()).build();

                    // Crops captures to previewView's width:height; for example, 1080x1920 gives
                    // 9:16, so the saved picture matches what was on screen.
                    imageCapture.setCropAspectRatio(new Rational(previewView.getWidth(), previewView.getHeight()));

                    ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                            .build();
                    cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, imageAnalysis, preview);
                } catch (ExecutionException | InterruptedException ignored) {
                }
            }, ContextCompat.getMainExecutor(this));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView() {
        // The right action flips the lens and binds again; the left action closes the screen
        // without setting a result.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            public void onRightClick(View target) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                        lensFacing = CameraSelector.LENS_FACING_FRONT;
                    } else {
                        lensFacing = CameraSelector.LENS_FACING_BACK;
                    }
                    startCameraPreview(CameraActivity.this);
                }
            }

            public void onLeftClick(View target) {
                CameraActivity.this.finish();
            }

            public void onTitleClick(View target) {
            }
        });
        mTitleBar.setBackgroundResource(R.color.gray_black);
        mTitleBar.setTitleColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftIcon(R.mipmap.icon_back_white_iv);
        mTitleBar.setTitle("拍照");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }

        // Posted so the tip and the request run after the current layout pass, once the decor view
        // is attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                PermissionTipDialog.create(CameraActivity.this, Constants.PermissionType.READ_WRITE_EXTERNAL_TYPE)
                        .show(getWindow().getDecorView());
                // Android 13 and later ask for READ_MEDIA_IMAGES with CAMERA, earlier versions for
                // the storage pair with CAMERA; onSucceed checks the same sets.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionRequest2 request = PermissionUtils.request(CameraActivity.this);
                    request.requestCode(Constants.REQUEST_CAMERA);
                    request.permissions(mediaPermissions);
                    request.request();
                }else{
                    PermissionRequest2 request = PermissionUtils.request(CameraActivity.this);
                    request.requestCode(Constants.REQUEST_CAMERA);
                    request.permissions(legacyPermissions);
                    request.request();
                }
            };
        });

        // Needed for closeActivity to receive the CloseEvent posted by CameraPreviewActivity.
        registerEventBus(this);
    }


    /**
     * 获取数据
     */
    @Override
    public void initData() {
        // 0 means no frame was given, so ivCameraFrame keeps its layout state.
        int resId = getIntent().getIntExtra("key_frame", 0);
        if (resId != 0) {
            ivCameraFrame.setImageResource(resId);
        }
    }

    /**
     * Runs on the main thread when the preview screen confirms. outputUri is the re-saved copy
     * made in takePhoto, and AbsTakePhotoActivity reads it back under "output".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CloseEvent event) {
        Intent intent = new Intent();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onViewClicked(View view) {
        // Drops taps that ClickUtils counts as too fast, on top of the binding's own debouncing.
        if (ClickUtils.isFastClick(view))
            return;
        int id = view.getId();
        if (id == R.id.btn_take_photo) {
            takePhoto();
        }

    }

    public final void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (imageCapture == null)
                return;
            // Paired with dismissLoading() in onSaveSuccess() and onSaveError().
            showLoading();
            File file = CacheFileUtils.createPhotoFile(this);
            ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(file).build();
            // The callbacks run on this background executor, not on the main thread; the last one
            // shuts it down, so its thread ends with the capture.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            imageCapture.takePicture(options, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    executor.shutdown();
                    // The loading closes as soon as the file is written, before the decode,
                    // rotation and re-save below.
                    onSaveSuccess(CameraActivity.this);
                    // The saved file is read back, rotated by its EXIF angle when that is above 0,
                    // and written again as JPEG at quality 100 into a new cache file, so the
                    // pixels themselves carry the rotation.
                    File fileSrc = FileProviderUtils.getFileFromUri(outputFileResults.getSavedUri());
                    //解决图片旋转问题
                    final int rotation = BitmapUtils.readPictureDegree(fileSrc.getAbsolutePath());
                    Bitmap srcBitmap = BitmapUtils.decodeFile(fileSrc.getAbsoluteFile());
                    if (rotation > 0) {
                        srcBitmap = BitmapUtils.rotateBitmap(rotation, srcBitmap);
                    }
                    //生成处理好的新图片
                    File captureFile = CacheFileUtils.createPhotoFile(CameraActivity.this);
                    BitmapUtils.saveBitmap(srcBitmap, captureFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 100);
                    // Must be set before the preview opens, since closeActivity returns it after
                    // confirmation.
                    outputUri = FileProviderUtils.getUriFromFile(captureFile);
                    //在子线程中回调，所以我们需要在主线程打开拍摄图片预览界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CameraPreviewActivity.startPreview(CameraActivity.this, outputUri);
                        }
                    });
                }

                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    executor.shutdown();
                    onSaveError(CameraActivity.this);
                }
            });
        }
    }

    /**
     * Both static helpers only close the loading for the given activity; a failed capture shows no
     * message.
     */
    public static void onSaveSuccess(CameraActivity activity) {
        activity.dismissLoading();
    }

    public static void onSaveError(CameraActivity activity) {
        activity.dismissLoading();
    }

    /**
     * 权限申请结果回调
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        // Checks the full set for the running Android version again instead of trusting
        // grantPermissions, so a partial grant does not bind the camera.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            //权限授予成功
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionUtils.hasPermissions(CameraActivity.this,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES)) {
                    startCameraPreview(CameraActivity.this);
                }
            }else {
                if (PermissionUtils.hasPermissions(CameraActivity.this,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startCameraPreview(CameraActivity.this);
                }
            }
        }

        // Settings open only for permanently denied permissions; an ordinary denial leaves the
        // screen without a preview.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermission) {
            //权限被拒绝之后跳转到系统权限页面
            if (PermissionUtils.isPermanentlyDenied(CameraActivity.this, deniedPermission)) {
                goToAppSettings(CameraActivity.this);
            }
        }
    };

    public final void openAppSettings() {
        PermissionSettings.openSettings(this);
    }

    /**
     * These static wrappers forward to the instance methods bindCamera and openAppSettings.
     */
    public static void startCameraPreview(CameraActivity activity) {
        activity.bindCamera();
    }

    public static void goToAppSettings(CameraActivity activity){
        activity.openAppSettings();
    }

    /**
     * Field initializers run at construction, before initView, so both arrays are filled when the
     * posted request reads them.
     */
    @SuppressLint("InlinedApi")
    public String[] legacyPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    @SuppressLint("InlinedApi")
    public String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };

    /**
     * Every result dismisses the tip first, whatever its request code; PermissionUtils then routes
     * it to permissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //关闭权限提示窗
        PermissionTipDialog.create(this).dismiss();

        //在Activity中处理权限回调结果
        PermissionUtils.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults,
                permissionCallback);
    }
}
