/*
 * Photographs a vehicle plate with CameraX, uploads the shot for recognition and compares the
 * recognised plate with the expected one passed in the launch extras. takePhoto saves a JPEG,
 * shows it in place of the live preview, then uploadPlate compresses it off the main thread and
 * posts it with form fields taken from requestData. showPlateResult decides the outcome. On a
 * match it posts scanEvent on EventBus and finishes after 500 ms. On a mismatch it stores the
 * returned file code, sets errorMessage and offers a retake, and once uploadTimes reaches zero
 * showMismatchDialog lets the user accept the expected plate. uploadTimes, fileCodes, scanEvent
 * and errorMessage carry state across retakes, and takePhoto does nothing until bindCamera has
 * created imageCapture.
 */
package cn.lorlavel.wzlibrary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import cn.lorlavel.wzlibrary.R;
import cn.lorlavel.wzlibrary.model.BaseModel;
import cn.lorlavel.wzlibrary.model.PlateBean;
import cn.lorlavel.wzlibrary.model.ScanPlateNumEvent;
import cn.lorlavel.wzlibrary.model.UploadFileFailEvent;
import com.hjq.bar.TitleBar;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiClient;
import unnamed.AsyncRunner;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileProviderUtils;
import unnamed.BitmapUtils;
import unnamed.FileNameUtil;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ApiCallback;
import unnamed.ScreenUtil;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import com.google.gson.reflect.TypeToken;

public class ScanPlateNumberActivity extends BaseCompatActivity implements View.OnClickListener {

    public LinearLayout                flashLampLayout;
    public TextView                    flashLampTip;
    public ImageView                   flashLampIcon;
    public TitleBar                    titleBar;
    public PreviewView                 previewView;
    public ImageView                   takePhotoButton;
    public ImageView                   previewImage;
    public TextView                    scanTipView;
    public TextView                    oldPlateView;
    public TextView                    newPlateView;
    public TextView                    reTakeView;
    public LinearLayout                newPlateLayout;
    /**
     * Local record of the torch state; it is not read back from the camera, so it is only correct
     * while every torch change goes through toggleFlash.
     */
    public boolean                     flashOn          = false;
    /**
     * Empty until the first mismatch. While it is set, onBackPressed asks for confirmation instead
     * of leaving.
     */
    public String                      errorMessage;
    public Camera                      camera;
    public SoundPool                   soundPool;
    /**
     * Remaining recognition attempts, read from the launch extras. Each successful upload lowers
     * it by one, and the mismatch dialog appears once it is at or below zero.
     */
    public int                         uploadTimes;
    public CommonDialog                dialog;
    public String                      plateNumber;
    /**
     * Rebuilt from the latest recognition result, so it always describes the last photo uploaded.
     * It stays null until the first result arrives.
     */
    public ScanPlateNumEvent           scanEvent        = null;
    public LinearLayout                scanBox;
    /**
     * File codes of every photo whose recognised plate did not match. onConfirmClick joins them
     * into the event's imgCode.
     */
    public List<String>                fileCodes;
    /**
     * JSON object text whose entries become extra form fields of the upload. It may be empty.
     */
    public String                      requestData;
    public ImageCapture                imageCapture;
    
    public final void playAlertSound() {
        // Plays the sample loaded in initData at full left and right volume, priority 0, no loop,
        // normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }
    
    /**
     * Returns the screen to live preview for another attempt. It also resets the scan box to the
     * success style and both plate texts to the normal colour, undoing what a mismatch set.
     */
    public final void showRetakeState() {
        takePhotoButton.setVisibility(View.VISIBLE);
        flashLampLayout.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        scanTipView.setVisibility(View.GONE);
        reTakeView.setVisibility(View.GONE);
        newPlateLayout.setVisibility(View.GONE);
        scanBox.setBackgroundResource(R.drawable.sdk_shape_scan_box_success);
        
        oldPlateView.setTextColor(getResources().getColor(R.color.text1_color));
        newPlateView.setTextColor(getResources().getColor(R.color.text1_color));
        
    }
    
    /**
     * Any earlier dialog is dismissed first, so at most one dialog is held in the dialog field.
     */
    public final void showMismatchDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        SpannableStringBuilder builder =
                new SpannableStringBuilder("本次交易系统自动核验未通过，将转入人工复核，请确认本次交易车牌号为");
        // The red colour and 24 dp size (the true flag means dip units) cover only the appended
        // plate. For example, a 7-character plate makes both spans run from length-7 to length.
        // plateNumber must be set here, because its length is read.
        builder.append(plateNumber).setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.error_color)),
                builder.length() - plateNumber.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // 设置字体大小
        builder.setSpan(
                new AbsoluteSizeSpan(24, true), builder.length() - plateNumber.length(),
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
        dialogBuilder.setShowNegative(true);
        dialogBuilder.setShowClose(true);
        dialogBuilder.setMessage(builder);
        // Confirm accepts the expected plate and finishes. Cancel only returns to the preview,
        // which allows another photo even after the attempts are used up.
        dialogBuilder.setPositive("确定", this::onConfirmClick);
        dialogBuilder.setNegative("取消", this::onRetakeClick);
        dialog = dialogBuilder.build();
        dialog.show();
    }
    
    @SuppressLint("RestrictedApi")
    public final void startCamera() {
        // The provider future completes asynchronously. bindCamera is run on the main executor
        // once it is ready, so future.get() there does not block.
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> bindCamera(cameraProviderFuture), ContextCompat.getMainExecutor(this));
    }
    
    @SuppressLint({"MissingPermission"})
    public final void takePhoto() {
        if (imageCapture == null) return;
        // Every outcome of the capture and upload below calls hideLoading again.
        showLoading();
        // Each capture goes to a new file under the app's external Pictures directory.
        File path = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileNameUtil.newName() + ".jpg");
        ImageCapture.OutputFileOptions fileOptions = new ImageCapture.OutputFileOptions.Builder(path).build();
        // A new single-thread executor is made for each photo, so the capture callbacks do not run
        // on the main thread. It is shut down once it has called back.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        imageCapture.takePicture(fileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                executor.shutdown();
                ToastUtils.show("拍照异常");
                hideLoading();
            }
            
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                executor.shutdown();
                // Decoding and view updates are moved to the UI thread, because this callback runs
                // on the per-photo executor.
                runOnUiThread(() -> handleSavedImage(outputFileResults));
            }
            
            private void handleSavedImage(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                try {
                    Uri uri = outputFileResults.getSavedUri();
                    // The EXIF rotation is read from the saved file, so the preview can be turned
                    // upright.
                    String uriPath = FileProviderUtils.getFileFromUri(uri).getAbsolutePath();
                    int degree = BitmapUtils.readPictureDegree(uriPath);
                    InputStream stream = getContentResolver().openInputStream(uri);
                    // The full-size image is decoded for display only. The upload uses a separate,
                    // smaller copy made by compressImage.
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    if (degree > 0) {
                        bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                    }
                    previewImage.setImageBitmap(bitmap);
                    previewImage.setVisibility(View.VISIBLE);
                    previewView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the shutter's space in the layout while an
                    // upload is running.
                    takePhotoButton.setVisibility(View.INVISIBLE);
                    flashLampLayout.setVisibility(View.GONE);
                    // The torch is switched off through toggleFlash so that flashOn and the flash
                    // tip stay in step.
                    if (isFlashOn(ScanPlateNumberActivity.this)) {
                        toggleFlashOf(ScanPlateNumberActivity.this);
                    }
                    // The loading indicator stays up until the upload callbacks hide it.
                    uploadPlate(uri);
                } catch (IOException e) {
                    ToastUtils.show("拍照异常");
                    hideLoading();
                }
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // A non-empty errorMessage means at least one photo failed to match. Back then needs
        // confirmation through a dialog.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
            dialogBuilder.setShowNegative(true);
            dialogBuilder.setShowClose(true);
            dialogBuilder.setTitle(errorMessage);
            dialogBuilder.setPositive("确定返回", this::onExitClick);
            dialog = dialogBuilder.build();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }
    
    
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_take_photo) {
            takePhoto();
        } else if (id == R.id.tv_re_take) {
            showRetakeState();
        } else if (id == R.id.tv_back) {
            onBackPressed();
        } else if (id == R.id.ll_flash_lamp) {
            toggleFlash();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        // Releases the native sound resources loaded in initData.
        soundPool.release();
        soundPool = null;
    }
    
    @Override
    public void registerEventBus(Object event) {
    
    }
    
    @Override
    public void initData() {
        // One alert sample is loaded at priority 1 and later played by playAlertSound.
        soundPool = new SoundPool.Builder().build();
        soundPool.load(this, R.raw.alert, 1);
        fileCodes = new ArrayList<>();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_scan_plate_num;
    }
    
    @Override
    public void initViews() {
        titleBar = findViewById(R.id.mTitleBar);
        previewView = findViewById(R.id.previewView);
        previewImage = findViewById(R.id.iv_preview);
        scanTipView = findViewById(R.id.tv_scan_tip);
        oldPlateView = findViewById(R.id.tv_old_plate);
        newPlateView = findViewById(R.id.tv_new_plate);
        takePhotoButton = findViewById(R.id.iv_take_photo);
        reTakeView = findViewById(R.id.tv_re_take);
        scanBox = findViewById(R.id.rv_box);
        newPlateLayout = findViewById(R.id.ll_new_plate);
        flashLampLayout = findViewById(R.id.ll_flash_lamp);
        flashLampTip = findViewById(R.id.tv_flash_lamp_tip);
        flashLampIcon = findViewById(R.id.iv_flash_lamp_tip);
        findViewById(R.id.iv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_re_take).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_flash_lamp).setOnClickListener(this);
        titleBar.setTitle(R.string.scan_plate_title);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
            
            @Override
            public void onRightClick(View v) {
            
            }
            
            @Override
            public void onTitleClick(View v) {
            
            }
        });
        // With no extras there is no plate to compare against, so the screen closes before the
        // camera starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        plateNumber = bundle.getString("key_plateNumber");
        uploadTimes = bundle.getInt("key_uploadTimes");
        requestData = bundle.getString("key_requestData");
        oldPlateView.setText(plateNumber);
        startCamera();
    }
    
    /**
     * These static helpers let the anonymous callbacks below reach instance state and methods.
     */
    public static String getRequestData(ScanPlateNumberActivity activity) {
        return activity.requestData;
    }
    
    public static void restorePreview(ScanPlateNumberActivity activity) {
        activity.showRetakeState();
    }
    
    public static int decrementUploadTimes(ScanPlateNumberActivity activity) {
        // Post-decrement, so it returns the count before it was lowered. For example, with 2 left
        // it returns 2 and leaves 1.
        return activity.uploadTimes--;
    }
    
    public static void handlePlateResult(ScanPlateNumberActivity activity, PlateBean plateBean) {
        activity.showPlateResult(plateBean);
    }
    
    public static ScanPlateNumEvent getScanEvent(ScanPlateNumberActivity activity) {
        return activity.scanEvent;
    }
    
    public static boolean isFlashOn(ScanPlateNumberActivity activity) {
        return activity.flashOn;
    }
    
    public static void toggleFlashOf(ScanPlateNumberActivity activity) {
        activity.toggleFlash();
    }
    
    /**
     * A no-op until bindCamera has bound camera. flashOn is the local record of the torch, and
     * the tip text, colour and icon follow it.
     */
    public final void toggleFlash() {
        if (camera == null) return;
        flashOn = !flashOn;
        camera.getCameraControl().enableTorch(flashOn);
        flashLampTip.setText(flashOn ? R.string.close_flash_lamp : R.string.open_flash_lamp);
        flashLampTip.setTextColor(getResources().getColor(flashOn ? R.color.base_color : R.color.text2_color));
        flashLampIcon.setImageResource(flashOn ? R.mipmap.ic_flash_lamp_open : R.mipmap.ic_flash_lamp_close);
    }
    
    @SuppressLint("RestrictedApi")
    private void bindCamera(ListenableFuture<ProcessCameraProvider> future) {
        try {
            // The future has already completed when this runs, so get returns at once. Any failure
            // is only printed, and camera then stays null.
            ProcessCameraProvider mCameraProvider = future.get();
            Preview preview = new Preview.Builder().build();
            preview.setTargetRotation(Surface.ROTATION_0);
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            
            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            
            
            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetResolution(new Size(previewView.getWidth(), previewView.getHeight()))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
            // The capture size asks for roughly 335 x 124 dp in pixels. CameraX treats this as a
            // target and picks the nearest supported size.
            imageCapture = new ImageCapture.Builder().setTargetResolution(new Size(ScreenUtil.dpToPx(335.0F), ScreenUtil.dpToPx(124.0F))).build();
            // Clears any earlier bindings on this lifecycle before the three use cases are bound
            // together.
            mCameraProvider.unbindAll();
            camera = mCameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, imageAnalysis, preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressLint("RestrictedApi")
    private void onRetakeClick(View view) {
        dialog.cancel();
        showRetakeState();
    }
    
    private void onConfirmClick(View view) {
        dialog.cancel();
        // With no recognition result yet, confirming only closes the dialog.
        if (scanEvent != null) {
            if (!fileCodes.isEmpty()) {
                StringBuilder fileCodeBuilder = new StringBuilder();
                // Joins the codes with commas and no trailing comma, so ["a","b"] gives "a,b".
                // With an empty list, imgCode keeps the value the event was built with.
                for (int i = 0; i < fileCodes.size(); i++) {
                    fileCodeBuilder.append(fileCodes.get(i));
                    if (i < fileCodes.size() - 1) {
                        fileCodeBuilder.append(",");
                    }
                }
                scanEvent.imgCode = fileCodeBuilder.toString();
            }
            EventBus.getDefault().post(scanEvent);
            finish();
        }
    }
    
    private void onExitClick(View view) {
        dialog.cancel();
        finish();
    }
    
    /**
     * Decodes a sample bounded by 1000 x 1000, applies the stored rotation, and passes 2048 to
     * saveBitmap. Returns null when the bitmap cannot be decoded.
     */
    private File compressImage(Uri uri) throws Exception {
        String uriPath = FileProviderUtils.getFileFromUri(uri).getAbsolutePath();
        int degree = BitmapUtils.readPictureDegree(uriPath);
        Bitmap sampledBitmap = BitmapUtils.decodeBitmap(this, uri, 1000, 1000);
        if (sampledBitmap != null) {
            if (degree > 0) {
                sampledBitmap = BitmapUtils.rotateBitmap(degree, sampledBitmap);
            }
            return BitmapUtils.saveBitmap(this, sampledBitmap, 2048);
        } else {
            return null;
        }
    }
    
    public void uploadPlate(Uri uri) {
        // compressImage runs through AsyncRunner, and its File, which may be null when decoding
        // fails, arrives in onSuccess.
        AsyncRunner.run(() -> compressImage(uri), new AsyncRunner.Callback<File>() {
            @Override
            public void onSuccess(File file) {
                //上传车牌
                HashMap<String, String> map = new HashMap<>();
                if (StringUtils.isEmpty(getRequestData(ScanPlateNumberActivity.this))) {
                    
                } else {
                    // Each top-level entry becomes one string form field. For example,
                    // {"orderId":"7","lane":3} gives orderId=7 and lane=3. getAsString requires
                    // every value to be a primitive.
                    JsonObject jsonObject = JsonParser.parseString(getRequestData(ScanPlateNumberActivity.this)).getAsJsonObject();
                    Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                    for (Map.Entry<String, JsonElement> jsonEntry : entrySet
                    ) {
                        map.put(jsonEntry.getKey(), StringUtils.safeString(jsonEntry.getValue().getAsString()));
                    }
                }
                // The compressed image goes in the part named "file". The reply is parsed as
                // BaseModel<List<PlateBean>> through getType.
                ApiClient.getInstance().uploadFile("file/file/cheerUpLicensePictureUpload", map, "file", file, new ApiCallback<List<PlateBean>>() {
                    @Override
                    public void onError(String code, String message) {
                        hideLoading();
                        // Code "1099" ends the scan and reports the failure to EventBus
                        // subscribers. Any other error shows the message and returns to the live
                        // preview.
                        if (code.equals("1099")) {
                            EventBus.getDefault().post(new UploadFileFailEvent());
                            finish();
                        } else {
                            restorePreview(ScanPlateNumberActivity.this);
                            showToast(message);
                        }
                    }
                    
                    @Override
                    public void onSuccess(List<PlateBean> result) {
                        hideLoading();
                        // The attempt is counted before the result is shown, because
                        // showPlateResult reads uploadTimes to decide on the dialog.
                        decrementUploadTimes(ScanPlateNumberActivity.this);
                        // Only the first recognised plate is used.
                        handlePlateResult(ScanPlateNumberActivity.this, result.get(0));
                    }
                    
                    @Override
                    public Type getType() {
                        return new TypeToken<BaseModel<List<PlateBean>>>() {
                        }.getType();
                    }
                });
            }
            
            @Override
            public void onError(Throwable e) {
                hideLoading();
                // Compression failed; the preview is restored on the UI thread, since
                // AsyncRunner's callback thread is not fixed here.
                runOnUiThread(this::resetUi);
            }
            
            private void resetUi() {
                restorePreview(ScanPlateNumberActivity.this);
            }
        });
    }
    
    public final void showPlateResult(PlateBean resultBean) {
        scanTipView.setVisibility(View.VISIBLE);
        newPlateLayout.setVisibility(View.VISIBLE);
        String tip;
        boolean matching = false;
        // Exact string comparison, so case or spacing differences count as a mismatch.
        if (resultBean.licensePlateNumber.equals(plateNumber)) {
            tip = "车牌号匹配成功，去下单支付";
            scanTipView.setBackgroundResource(R.drawable.sdk_shape_scan_price_success);
            scanTipView.setTextColor(getResources().getColor(R.color.allow_color));
            matching = true;
            scanBox.setBackgroundResource(R.drawable.sdk_shape_scan_box_success);
        } else {
            // Only mismatching photos are recorded in fileCodes. A matched photo is reported
            // through scanEvent alone.
            fileCodes.add(resultBean.fileCode);
            tip = "车牌号识别失败，请重新拍照";
            errorMessage = tip;
            scanTipView.setTextColor(getResources().getColor(R.color.error_color));
            scanTipView.setBackgroundResource(R.drawable.sdk_shape_scan_price_error);
            scanBox.setBackgroundResource(R.drawable.sdk_shape_scan_box_error);
            reTakeView.setVisibility(View.VISIBLE);
        }
        
        scanTipView.setText(tip);
        newPlateView.setText(resultBean.licensePlateNumber);
        newPlateView.setTextColor(getResources().getColor(matching ? R.color.text1_color : R.color.error_color));
        
        scanEvent = new ScanPlateNumEvent(resultBean.filePath, resultBean.fileCode);
        if (matching) {
            playAlertSound();
            // The 500 ms delay keeps the success state and sound in view before the event is
            // posted and the screen closes.
            scanTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(getScanEvent(ScanPlateNumberActivity.this));
                    finish();
                }
            }, 500);
        } else {
            // Example: launched with 2 attempts, the first mismatch leaves 1 and shows only the
            // retake option, and the second leaves 0 and opens the dialog.
            if (uploadTimes <= 0) {
                showMismatchDialog();
            }
        }
    }
    
    /**
     * Launches the scanner with the extras that initViews reads under the same keys.
     */
    public static void start(Context context, String plateNumber, int times, String requestData) {
        Intent intent = new Intent(context, ScanPlateNumberActivity.class);
        intent.putExtra("key_plateNumber", plateNumber);
        intent.putExtra("key_uploadTimes", times);
        intent.putExtra("key_requestData", requestData);
        context.startActivity(intent);
    }
}
