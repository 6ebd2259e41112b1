/*
 * Runs a screen that photographs an order's fuel readout with the back camera and checks the photo
 * against the order's amount, volume and unit price from the JsBean passed in the intent. A tap on
 * the capture button saves a JPEG, shows it in place of the live preview, compresses it off the UI
 * thread and uploads it together with the fields of params.requestData. The reply goes to
 * handleResult: a result of "0" plays a sound and, after 500 ms, posts a ScanOilPicEvent and
 * closes. Any other result stores the file code and, once params.uploadTimes has run out, asks the
 * user to confirm the amounts for manual review. The fields params, imageCodes, scanOilPicEvent,
 * errorMessage and dialog carry state between these steps, and initData creates the soundPool and
 * imageCodes that the later callbacks use.
 */
package cn.lorlavel.wzlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.lorlavel.wzlibrary.model.JsBean;
import cn.lorlavel.wzlibrary.model.RefuelingBeanNew;
import cn.lorlavel.wzlibrary.model.ScanOilConfig;
import cn.lorlavel.wzlibrary.model.ScanOilPicEvent;
import cn.lorlavel.wzlibrary.model.UploadFileFailEvent;
import cn.lorlavel.wzlibrary.view.ScanErrorDialog;
import cn.lorlavel.wzlibrary.view.ScanExampleDialog;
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
import unnamed.FileNameUtil;
import unnamed.FileProviderUtils;
import unnamed.BitmapUtils;
import unnamed.MoneyUtil;
import unnamed.ApiCallback;
import unnamed.ScreenUtil;
import unnamed.SpUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.google.gson.reflect.TypeToken;

public class ScanOilPicActivity extends BaseCompatActivity implements View.OnClickListener {

    public TitleBar titleBar;
    public PreviewView previewView;
    public ImageView photoPreview;
    public TextView amountView;
    public TextView literView;
    public TextView unitPriceView;
    public TextView scanTipView;
    public LinearLayout scanBox;
    public RelativeLayout scanErrorLayout;
    public TextView flashLampTipView;
    public ImageView flashLampIcon;
    public RelativeLayout takePhotoLayout;
    /**
     * Holds at most one CommonDialog, either the price confirmation or the back confirmation; each
     * builder dismisses and drops the previous one first, and onDestroy dismisses whatever is
     * left.
     */
    public CommonDialog dialog;

    public ImageCapture imageCapture;
    public Camera camera;
    /**
     * Mirrors the value last passed to enableTorch; takePhoto reads it to switch the torch off
     * after a capture.
     */
    public boolean torchOn = false;

    public SoundPool soundPool;

    /**
     * Read from the "key_params" extra in initViews; the code below assumes it is non-null.
     * uploadTimes is decremented after each successful upload.
     */
    public JsBean params;

    /**
     * Stays null until the first upload result arrives; onConfirmClick posts nothing while it is
     * null.
     */
    public ScanOilPicEvent scanOilPicEvent = null;

    /**
     * Set only in handleResult on a failed check and never cleared here, so after the first
     * failure every back press asks for confirmation.
     */
    public String errorMessage;
    public ScanExampleDialog exampleDialog;
    public ScanErrorDialog errorDialog;

    /**
     * File codes of the failed uploads, in order, later joined with commas into the event's
     * imgCode.
     */
    public List<String> imageCodes;

    @Override
    public void initData() {
        soundPool = new SoundPool.Builder().build();
        // Loads the alert sample that playAlertSound later plays by sound id 1.
        soundPool.load(this, R.raw.alert, 1);
        imageCodes = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_scan_oil_pic;
    }

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the activity closes before any view lookup or camera binding happens.
        if (bundle == null) {
            finish();
            return;
        }
        titleBar = findViewById(R.id.mTitleBar);
        previewView = findViewById(R.id.previewView);
        photoPreview = findViewById(R.id.iv_preview);
        amountView = findViewById(R.id.tv_amount);
        literView = findViewById(R.id.tv_liter);
        unitPriceView = findViewById(R.id.tv_unit_price);
        scanTipView = findViewById(R.id.tv_scan_tip);
        scanBox = findViewById(R.id.rv_box);
        flashLampTipView = findViewById(R.id.tv_flash_lamp_tip);
        flashLampIcon = findViewById(R.id.iv_flash_lamp_tip);
        takePhotoLayout = findViewById(R.id.rl_take_photo);
        scanErrorLayout = findViewById(R.id.rl_scan_error);
        exampleDialog = new ScanExampleDialog(this);
        // The error dialog's action leads back to the live-preview layout for another attempt.
        errorDialog = new ScanErrorDialog(this, view -> onRetakeClick(view));
        findViewById(R.id.iv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_scan_back).setOnClickListener(this);
        findViewById(R.id.tv_scan_re_take).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_flash_lamp).setOnClickListener(this);
        titleBar.setTitle(R.string.scan_oil_pic_title);
        titleBar.setRightTitle(R.string.web_example_title);
        TextView rightView = titleBar.getRightView();
        // The margin is applied only when the bar has a right view, and the cast assumes its
        // parent is a FrameLayout.
        if (rightView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightView.getLayoutParams();
            params.rightMargin = ScreenUtil.dpToPx(8.0F);
        }
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                exampleDialog.showSafely();
            }
        });
        params = (JsBean) bundle.getSerializable("key_params");
        // Prices are divided by 100 to two decimals for display, in the same way as in
        // showPriceConfirm.
        amountView.setText(MoneyUtil.divide(params.orderPrice, "100", 2));
        literView.setText(params.oilLiter + StringUtils.safeString(params.oilTypeStr));
        unitPriceView.setText(MoneyUtil.divide(params.unitPrice, "100", 2));
        // pageConfig is optional JSON; each title is replaced only when the config gives a
        // non-empty value, and the example dialog gets content only when a config is present.
        if (!StringUtils.isEmpty(params.pageConfig)) {
            ScanOilConfig config = gson.fromJson(params.pageConfig, ScanOilConfig.class);
            if (!StringUtils.isEmpty(config.tipString)) {
                ((TextView) findViewById(R.id.tv_title_tip)).setText(config.tipString);
            }

            if (!StringUtils.isEmpty(config.amountTitle)) {
                ((TextView) findViewById(R.id.tv_amount_title)).setText(config.amountTitle);
            }

            if (!StringUtils.isEmpty(config.literTitle)) {
                ((TextView) findViewById(R.id.tv_liter_title)).setText(config.literTitle);
            }

            if (!StringUtils.isEmpty(config.unitTitle)) {
                ((TextView) findViewById(R.id.tv_unit_price_title)).setText(config.unitTitle);
            }

            exampleDialog.setContent(config.exampleImage, config.exampleTitle, config.exampleDesc);
        }
        //先判断是否第一次
        if (!SpUtils.getInstance().getBoolean("key_first_show")) {
            // The flag is written to SpUtils right after the dialog is shown, so the example opens
            // automatically only until that flag has been stored.
            exampleDialog.showSafely();
            SpUtils.getInstance().putBoolean("key_first_show", true);
        }

        // Binding comes last because bindCameraUseCases needs previewView for the surface provider
        // and for its size.
        bindCamera();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_take_photo) {
            takePhoto();

        } else if (id == R.id.tv_scan_re_take) {
            showRetakeView();

        } else if (id == R.id.tv_scan_back || id == R.id.tv_back) {
            onBackPressed();
        } else if (id == R.id.ll_flash_lamp) {
            toggleTorch();
        }
    }

    /**
     * Builds the manual-review prompt with the amount, volume and unit price each shown in the
     * error colour at 24dp.
     */
    public final void showPriceConfirm() {
        // The old dialog is dismissed and dropped before the new one replaces it.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder("本次交易系统自动核验未通过，将转入人工复核，请确认本次交易金额为");
        String amount = MoneyUtil.divide(params.orderPrice, "100", 2);
        // append returns the builder, so each span covers the value just appended: from length
        // minus value length up to length. For example, if the builder holds n chars and "123.45"
        // is appended, the span covers n to n+6.
        builder.append(amount).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_color)), builder.length() - amount.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(24, true), builder.length() - amount.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("元，燃料加注量为");
        // Unlike the prices, oilLiter is appended raw and must be non-null, because its length
        // sets the span start.
        builder.append(params.oilLiter).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_color)), builder.length() - params.oilLiter.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(24, true), builder.length() - params.oilLiter.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(StringUtils.safeString(params.oilTypeStr));
        builder.append("，燃料单价为");
        String price = MoneyUtil.divide(params.unitPrice, "100", 2);
        builder.append(price).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_color)), builder.length() - price.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(24, true), builder.length() - price.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("元。");

        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
        dialogBuilder.setShowNegative(true);
        dialogBuilder.setShowClose(true);
        dialogBuilder.setMessage(builder);
        // Confirming posts the event and closes; cancelling goes back to the camera for another
        // shot.
        dialogBuilder.setPositive("确定", view -> onConfirmClick(view));
        dialogBuilder.setNegative("取消", view -> onRetakeCancel(view));
        dialog = dialogBuilder.build();
        dialog.show();
    }

    @Override
    public void registerEventBus(Object param) {

    }

    /**
     * Sends the last result with every failed file code attached and then closes the screen. When
     * scanOilPicEvent is null, only the dialog closes.
     */
    private void onConfirmClick(View view) {
        dialog.cancel();
        if (scanOilPicEvent != null) {
            if (!imageCodes.isEmpty()) {
                // Joins the codes with commas and no trailing comma: ["a","b","c"] becomes
                // "a,b,c". The list is empty only if no check failed, and then imgCode keeps its
                // constructed value.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < imageCodes.size(); i++) {
                    sb.append(imageCodes.get(i));
                    if (i < imageCodes.size() - 1) {
                        sb.append(",");
                    }
                }
                scanOilPicEvent.imgCode = sb.toString();
            }
            EventBus.getDefault().post(scanOilPicEvent);
            finish();
        }
    }

    /**
     * Returns to the preview. Because uploadTimes is already at or below zero, the next failed
     * check shows this dialog again.
     */
    private void onRetakeCancel(View view) {
        dialog.cancel();
        showRetakeView();
    }

    private void onRetakeClick(View view) {
        showRetakeView();
    }

    /**
     * The provider arrives asynchronously, and the listener runs on the main executor, so use
     * cases are bound on the UI thread.
     */
    public final void bindCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            bindCameraUseCases(cameraProviderFuture);
        }, ContextCompat.getMainExecutor(this));
    }

    private void bindCameraUseCases(ListenableFuture<ProcessCameraProvider> future) {
        try {
            ProcessCameraProvider cameraProvider = future.get();
            Preview preview = new Preview.Builder().build();
            preview.setTargetRotation(Surface.ROTATION_0);
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            CameraSelector selector = CameraSelector.DEFAULT_BACK_CAMERA;

            // The analysis resolution is taken from previewView's size at the moment of binding.
            Size preSize = new Size(previewView.getWidth(), previewView.getHeight());
            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetResolution(preSize)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();

            // The capture target is 335x290 dp converted to pixels.
            Size size = new Size(ScreenUtil.dpToPx(335.0F), ScreenUtil.dpToPx(290.0F));
            imageCapture = new ImageCapture.Builder()
                    .setTargetResolution(size)
                    .build();

            // Unbinding first lets this method run again without the use cases already being bound
            // to another lifecycle.
            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(this, selector, imageCapture, imageAnalysis, preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void takePhoto() {
        // Capture is ignored until bindCameraUseCases has created imageCapture.
        if (imageCapture == null) return;
        showLoading();
        // Each shot goes to a new file, named by FileNameUtil.newName(), in the app-specific
        // Pictures directory.
        File output = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileNameUtil.newName()+".jpg");
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(output).build();
        // The save callback runs on a fresh single-thread executor, shut down once it has called
        // back. onImageSaved moves to the UI thread because it updates views.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                executor.shutdown();
                runOnUiThread(() -> {
                    try {
                        Uri uri = outputFileResults.getSavedUri();
                        // The EXIF rotation is read from the saved file, and the decoded bitmap is
                        // turned upright only when the angle is positive.
                        int degree = BitmapUtils.readPictureDegree(FileProviderUtils.getFileFromUri(uri).getAbsolutePath());
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        if (degree > 0) {
                            bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                        }
                        photoPreview.setImageBitmap(bitmap);
                        photoPreview.setVisibility(View.VISIBLE);
                        previewView.setVisibility(View.GONE);
                        // toggleTorch flips the flag, so calling it while the torch is on turns it
                        // off and updates the flash controls.
                        if (torchOn) {
                            toggleTorch();
                        }
                        // The loading indicator stays up until one of the upload callbacks hides
                        // it.
                        uploadImage(uri);
                    } catch (IOException e) {
                        ToastUtils.show("拍照异常");
                        hideLoading();
                    }
                });
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                executor.shutdown();
                ToastUtils.show("拍照异常");
                hideLoading();
            }
        });
    }

    /**
     * Decodes the photo within 1000x1000, rotates it by its EXIF angle and saves it through
     * BitmapUtils.saveBitmap with 2048. It returns null when decoding yields no bitmap.
     */
    private File compressImage(Uri uri) throws Exception {
        File file = FileProviderUtils.getFileFromUri(uri);
        int degree = BitmapUtils.readPictureDegree(file.getAbsolutePath());
        //直接裁剪压缩比较耗内存，so，最好是先按照某个大小或指定比例压缩下，这里简单做个大小处理，你可以换成自己需要的长宽值
        Bitmap photoBmp = BitmapUtils.decodeBitmap(this, uri, 1000, 1000);
        if (photoBmp != null) {
            if (degree > 0) {
                photoBmp = BitmapUtils.rotateBitmap(degree, photoBmp);
            }
            return BitmapUtils.saveBitmap(this, photoBmp, 2048);
        }
        return null;
    }

    public void uploadImage(Uri uri) {
        // Compression runs in AsyncRunner; onError hides loading and switches to the retake view
        // on the UI thread.
        AsyncRunner.run(() -> compressImage(uri), new AsyncRunner.Callback<File>() {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                runOnUiThread(() -> resetScan());
            }

            @Override
            public void onSuccess(File file) {
                // requestData must be a JSON object whose values are primitives: Gson's
                // getAsString throws for nested objects, arrays and JSON null. An empty string
                // sends no extra fields.
                JsonObject jsonObject = StringUtils.isEmpty(params.requestData) ? new JsonObject() : JsonParser.parseString(params.requestData).getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                HashMap<String, String> map = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    map.put(entry.getKey(), StringUtils.safeString(entry.getValue().getAsString()));
                }
                // The compressed file is sent under the form field "file", with the flattened
                // request fields beside it.
                ApiClient.getInstance().uploadFile("file/file/cheerUpPictureUploadVersion3", map, "file", file, new ApiCallback<RefuelingBeanNew>() {
                    @Override
                    public void onSuccess(RefuelingBeanNew data) {
                        takePhotoLayout.setVisibility(View.GONE);
                        scanErrorLayout.setVisibility(View.VISIBLE);
                        hideLoading();
                        // Decrementing before handleResult means its check sees the count that
                        // remains. For example, with uploadTimes 2, the first failure leaves 1 and
                        // shows no dialog; the second leaves 0 and opens showPriceConfirm.
                        params.uploadTimes -= 1;
                        handleResult(data);
                    }

                    @Override
                    public void onError(String status, String message) {
                        hideLoading();
                        // Status "1099" posts UploadFileFailEvent and closes the screen. Any other
                        // status shows the error dialog, the result layout and the server message.
                        if (status.equals("1099")) {
                            EventBus.getDefault().post(new UploadFileFailEvent());
                            finish();
                        } else {
                            errorDialog.showSafely();
                            takePhotoLayout.setVisibility(View.GONE);
                            scanErrorLayout.setVisibility(View.VISIBLE);
                            showToast(message);
                        }
                    }

                    @Override
                    public Type getType() {
                        // Tells ApiClient to parse the reply as BaseModel wrapping
                        // RefuelingBeanNew.
                        return new TypeToken<BaseModel<RefuelingBeanNew>>() {
                        }.getType();
                    }
                });
            }

            private void resetScan() {
                showRetakeView();
            }
        });
    }

    /**
     * Puts back the live camera view and the capture button, hides the tip, and resets the box
     * background and the value text colours.
     */
    public final void showRetakeView() {
        takePhotoLayout.setVisibility(View.VISIBLE);
        scanErrorLayout.setVisibility(View.GONE);
        photoPreview.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        scanTipView.setVisibility(View.GONE);
        scanBox.setBackgroundResource(R.drawable.sdk_shape_scan_box_success);
        amountView.setTextColor(getResources().getColor(R.color.text1_color));
        literView.setTextColor(getResources().getColor(R.color.text1_color));
        unitPriceView.setTextColor(getResources().getColor(R.color.text1_color));
    }

    /**
     * Shows the check outcome. Each call replaces scanOilPicEvent with the file path and code of
     * the latest upload.
     */
    public final void handleResult(RefuelingBeanNew data) {
        scanTipView.setVisibility(View.VISIBLE);
        boolean result = false;
        String text = "数据校验失败，重新拍照";
        // Only "0" counts as success; a null validationResults would throw here.
        if (data.validationResults.equals("0")) {
            result = true;
            text = "数据校验成功，去下单支付";
            scanTipView.setBackgroundResource(R.drawable.sdk_shape_scan_price_success);
            scanTipView.setTextColor(getResources().getColor(R.color.allow_color));
        } else {
            // A failed code is kept for onConfirmClick, and errorMessage turns on the back
            // confirmation.
            imageCodes.add(data.fileCode);
            errorMessage = text;
            scanTipView.setTextColor(getResources().getColor(R.color.error_color));
            scanTipView.setBackgroundResource(R.drawable.sdk_shape_scan_price_error);
        }
        scanTipView.setText(text);
        scanOilPicEvent = new ScanOilPicEvent(data.filePath, data.fileCode);
        if (result) {
            playAlertSound();
            // The 500 ms delay leaves the success tip visible before the event is posted and the
            // screen closes.
            scanTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(scanOilPicEvent);
                    finish();
                }
            }, 500);
        } else {
            int leftTime = params.uploadTimes;
            //上传次数用完后请用户确认，转人工复核
            if (leftTime <= 0) {
                showPriceConfirm();
            }
        }
    }

    /**
     * A no-op until camera is bound. If binding failed, camera is null here.
     */
    public final void toggleTorch() {
        if (camera == null) return;
        // The label, its colour and the icon all follow the new flag, so the controls match the
        // torch state.
        torchOn = !torchOn;
        camera.getCameraControl().enableTorch(torchOn);
        flashLampTipView.setText(torchOn ? R.string.close_flash_lamp : R.string.open_flash_lamp);
        flashLampTipView.setTextColor(getResources().getColor(torchOn ? R.color.base_color : R.color.text2_color));
        flashLampIcon.setImageResource(torchOn ? R.mipmap.ic_flash_lamp_open : R.mipmap.ic_flash_lamp_close);
    }

    public final void playAlertSound() {
        // Plays sound id 1 at full left and right volume, priority 0, no loop, normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    @Override
    public void onBackPressed() {
        // After a failed check, back shows a dialog titled with errorMessage; only its positive
        // button leaves, through onExitConfirm.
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
            dialogBuilder.setPositive("确定返回", view -> onExitConfirm(view));
            dialog = dialogBuilder.build();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void onExitConfirm(View view) {
        dialog.cancel();
        finish();
    }

    /**
     * Puts params under "key_params", the key initViews reads, so JsBean must be Serializable.
     */
    public static void start(Context context, JsBean params) {
        Intent intent = new Intent(context, ScanOilPicActivity.class);
        intent.putExtra("key_params", params);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open dialog is dismissed before the activity goes away, and the SoundPool is
        // released and cleared.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        soundPool.release();
        soundPool = null;
    }

}
