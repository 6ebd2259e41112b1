/*
 * Runs a camera screen that photographs a vehicle dashboard, uploads the picture for recognition,
 * and lets the user confirm or edit the ODO and Adblue readings that come back. initViews binds
 * the views, starts CameraX binding and resets the layout to the live preview. A shutter tap saves
 * a JPEG, shows it, compresses it in the background and uploads it, and showDashBoard then
 * switches the layout to an error or a result state. The field dashBoard holds the current result
 * and is shared state: submitData, onBackPressed and the retake paths all read it or clear it. A
 * confirmed result is posted as a ScanDashBoardEvent on EventBus, and then the activity finishes.
 */
package cn.lorlavel.wzlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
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
import cn.lorlavel.wzlibrary.model.DashBoardBean;
import cn.lorlavel.wzlibrary.model.ScanDashBoardEvent;
import cn.lorlavel.wzlibrary.model.UploadFileFailEvent;
import com.hjq.bar.TitleBar;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiClient;
import unnamed.AsyncRunner;
import unnamed.BitmapUtils;
import unnamed.FileNameUtil;
import unnamed.FileProviderUtils;
import unnamed.Logger;
import unnamed.NumberUtil;
import unnamed.ApiCallback;
import unnamed.ScreenUtil;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener. onClick dispatches on view id, so each clickable view wired in
 * initViews needs a matching branch there.
 */
public class ScanDashBoardActivity extends BaseCompatActivity implements View.OnClickListener {
    public TitleBar titleBar;
    public PreviewView previewView;
    public ImageView previewImage;
    public ImageView takePhotoButton;
    public LinearLayout flashLampLayout;
    public TextView flashLampTip;
    public ImageView flashLampTipIcon;
    public TextView scanTip;
    public LinearLayout dataBox;
    public LinearLayout otoBox;
    public LinearLayout adblueBox;
    public EditText odoEdit;
    public EditText adblueEdit;
    public TextView editOtoText;
    public TextView editAdblueText;
    public RelativeLayout defaultBottomLayout;
    public RelativeLayout errorBottomLayout;
    public TextView confirmText;

    /**
     * Set by bindCamera once the camera provider is ready. takePhoto does nothing while it is
     * still null.
     */
    public ImageCapture imageCapture;
    /**
     * Camera bound to this activity's lifecycle. toggleFlash uses its CameraControl and returns
     * early while it is null.
     */
    public Camera camera;
    /**
     * Torch state as last set by toggleFlash, the only method that flips it, so the torch, its
     * label and its icon stay in step.
     */
    public boolean torchOn = false;
    /**
     * Back-press dialog currently in use, if any. onBackPressed replaces it, and onDestroy
     * dismisses it so no window outlives the activity.
     */
    public CommonDialog dialog;

    /**
     * Starts this screen with no extras. Results come back only through EventBus events.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanDashBoardActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_scan_dash_board;
    }

    /**
     * Binds the views and their listeners, then starts the camera. It runs before initData, whose
     * sound pool is only needed once a result arrives.
     */
    @Override
    public void initViews() {
        titleBar = findViewById(R.id.mTitleBar);
        previewView = findViewById(R.id.previewView);
        previewImage = findViewById(R.id.iv_preview);

        takePhotoButton = findViewById(R.id.iv_take_photo);
        flashLampLayout = findViewById(R.id.ll_flash_lamp);
        flashLampTip = findViewById(R.id.tv_flash_lamp_tip);
        flashLampTipIcon = findViewById(R.id.iv_flash_lamp_tip);

        scanTip = findViewById(R.id.tv_scan_tip);
        dataBox = findViewById(R.id.ll_data_box);
        otoBox = findViewById(R.id.ll_oto_box);
        adblueBox = findViewById(R.id.ll_adblue_box);
        odoEdit = findViewById(R.id.et_odo);
        adblueEdit = findViewById(R.id.et_adblue);
        editOtoText = findViewById(R.id.tv_edit_oto);
        editAdblueText = findViewById(R.id.tv_edit_adblue);

        defaultBottomLayout = findViewById(R.id.rl_bottom_def);
        errorBottomLayout = findViewById(R.id.rl_bottom_error);
        confirmText = findViewById(R.id.tv_confirm);

        // All of these route to onClick, which picks the action by view id.
        findViewById(R.id.iv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_flash_lamp).setOnClickListener(this);
        findViewById(R.id.tv_edit_oto).setOnClickListener(this);
        findViewById(R.id.tv_edit_adblue).setOnClickListener(this);
        findViewById(R.id.tv_error_back).setOnClickListener(this);
        findViewById(R.id.tv_re_take).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // Tapping the background clears focus from both fields, which fires the focus listeners
        // below and locks any field that holds text.
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                odoEdit.clearFocus();
                adblueEdit.clearFocus();
            }
        });

        // Restyles the ODO box on every text change, so an emptied field at once shows the error
        // frame and hides its edit button.
        odoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                highlightOdo(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same live restyling for the Adblue field, through highlightAdblue.
        adblueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                highlightAdblue(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lock a filled-in field once it loses focus
        odoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = odoEdit.getText().toString().trim();
                // Text that is only whitespace counts as empty, so such a field stays enabled for
                // typing.
                if (!hasFocus && !TextUtils.isEmpty(str)) {
                    odoEdit.setEnabled(false);
                    KeyboardUtils.hideSoftInput(odoEdit);
                }
            }
        });
        adblueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = adblueEdit.getText().toString().trim();
                if (!hasFocus && !TextUtils.isEmpty(str)) {
                    adblueEdit.setEnabled(false);
                    KeyboardUtils.hideSoftInput(adblueEdit);
                }
            }
        });

        titleBar.setTitle(R.string.scan_oil_pic_title);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {}

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {}
        });

        // Camera binding completes later, on the main executor. resetState runs right away so the
        // live preview is what shows first.
        initCamera();
        resetState();
    }

    @Override
    public void initData() {
        // The alert sample is loaded once here and is played by playAlertSound on each successful
        // recognition.
        soundPool = new SoundPool.Builder().build();
        soundPool.load(this, R.raw.alert, 1);
    }

    /**
     * Left empty, so this screen subscribes to nothing and only posts events.
     */
    @Override
    public void registerEventBus(Object o) {

    }

    /**
     * Needs a stored result and both fields non-empty. A missing field only shows a toast and
     * keeps the screen as it is.
     */
    public final void submitData() {
        if (dashBoard != null) {
            String odo = odoEdit.getText().toString().trim();
            String adblue = adblueEdit.getText().toString().trim();
            if (TextUtils.isEmpty(odo)) {
                showToast("请输入ODO");
                return;
            }
            if (TextUtils.isEmpty(adblue)) {
                showToast("请输入Adblue");
                return;
            }
            // The event carries the field texts, which may differ from the recognised values after
            // manual edits, plus the uploaded file's path and code from the bean.
            EventBus.getDefault().post(new ScanDashBoardEvent(odo, adblue, dashBoard.filePath, dashBoard.fileCode));
            finish();
        } else {
            // Without a result there is nothing to submit, so the screen goes back to the live
            // preview.
            showToast("识别数据有误，请重新拍照");
            resetState();
        }
    }

    /**
     * A non-empty ODO gets the normal text colour, a visible edit button and the success frame.
     * Empty text gets the alternate colour, no edit button and the error frame.
     */
    public final void highlightOdo(String s) {
        if (!TextUtils.isEmpty(s)) {
            odoEdit.setTextColor(getResources().getColor(R.color.text1_color));
            editOtoText.setVisibility(View.VISIBLE);
            otoBox.setBackgroundResource(R.drawable.sdk_shape_scan_box_success);
        } else {
            odoEdit.setTextColor(getResources().getColor(R.color.base_color_change));
            editOtoText.setVisibility(View.GONE);
            otoBox.setBackgroundResource(R.drawable.sdk_shape_scan_data_error);
        }
    }

    /**
     * Same rule as highlightOdo, applied to the Adblue field and box.
     */
    public final void highlightAdblue(String s) {
        if (!TextUtils.isEmpty(s)) {
            adblueEdit.setTextColor(getResources().getColor(R.color.text1_color));
            editAdblueText.setVisibility(View.VISIBLE);
            adblueBox.setBackgroundResource(R.drawable.sdk_shape_scan_box_success);
        } else {
            adblueEdit.setTextColor(getResources().getColor(R.color.base_color_change));
            editAdblueText.setVisibility(View.GONE);
            adblueBox.setBackgroundResource(R.drawable.sdk_shape_scan_data_error);
        }
    }

    /**
     * Created in initData, and released and set to null in onDestroy.
     */
    public SoundPool soundPool;
    public boolean busy = false;
    /**
     * Latest upload result. It is kept even when recognition failed. resetState sets it back to
     * null, which means no result.
     */
    public DashBoardBean dashBoard;

    /**
     * Plays sample id 1 at full left and right volume, priority 0, no loop and normal rate.
     */
    public final void playAlertSound() {
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    /**
     * Flips the torch and updates the label colour and icon to match. Without a bound camera,
     * nothing changes.
     */
    public final void toggleFlash() {
        if (camera == null) return;
        torchOn = !torchOn;
        camera.getCameraControl().enableTorch(torchOn);
        flashLampTip.setText(torchOn ? R.string.close_flash_lamp : R.string.open_flash_lamp);
        flashLampTip.setTextColor(getResources().getColor(torchOn ? R.color.base_color : R.color.text2_color));
        flashLampTipIcon.setImageResource(torchOn ? R.mipmap.ic_flash_lamp_open : R.mipmap.ic_flash_lamp_close);
    }

    /**
     * Returns to the capture state: the result is dropped, the live preview and shutter bar show,
     * and the tip, data boxes, error bar and confirm button hide.
     */
    public final void resetState() {
        dashBoard = null;
        previewImage.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        defaultBottomLayout.setVisibility(View.VISIBLE);
        scanTip.setVisibility(View.GONE);
        dataBox.setVisibility(View.GONE);
        errorBottomLayout.setVisibility(View.GONE);
        confirmText.setVisibility(View.GONE);
    }

    public final void initCamera() {
        // The provider future completes asynchronously. The listener runs bindCamera on the main
        // executor because bindToLifecycle and the view reads must happen on the main thread.
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(
                () -> bindCamera(cameraProviderFuture),
                ContextCompat.getMainExecutor(this)
        );
    }

    /**
     * Builds preview, analysis and capture use cases for the back camera and binds all three to
     * this activity.
     */
    private void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

            Preview preview = new Preview.Builder().build();
            preview.setTargetRotation(Surface.ROTATION_0);
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

            // Keeps only the newest frame when analysis falls behind. Its target size is taken
            // from the preview view's dimensions at bind time.
            ImageAnalysis imageAnalyzer = new ImageAnalysis.Builder()
                    .setTargetResolution(new Size(previewView.getWidth(), previewView.getHeight()))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();

            // Target capture size is 335 by 290 dp converted to pixels. CameraX treats this as a
            // hint and picks the closest supported size.
            imageCapture = new ImageCapture.Builder()
                    .setTargetResolution(new Size(ScreenUtil.dpToPx(335.0F), ScreenUtil.dpToPx(290.0F)))
                    .build();

            // Clears any earlier bindings so the use cases can be bound again without conflicting
            // with old ones.
            cameraProvider.unbindAll();

            // Binding to the activity lifecycle opens and closes the camera along with it. The
            // returned Camera is kept for torch control.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector,
                    imageCapture, imageAnalyzer, preview);

        } catch (Exception e) {
            // Failures are only printed. If binding fails, camera stays null and the flash toggle
            // does nothing; if the failure comes before imageCapture is built, the shutter also
            // does nothing.
            e.printStackTrace();
        }
    }

    /**
     * Saves a photo, shows it in place of the live preview and starts the upload. The loading
     * indicator shown here stays up until an error or the upload's callbacks hide it.
     */
    public final void takePhoto() {
        if (imageCapture == null) return;
        showLoading();
        // Output goes to the app's own external Pictures directory under a fresh name from
        // FileNameUtil.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileNameUtil.newName() + ".jpg");
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
        // The save callback runs on a new single-thread executor, not the main thread, so every
        // view update is posted through runOnUiThread. The executor is shut down once it has
        // called back.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        imageCapture.takePicture(outputOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                executor.shutdown();
                runOnUiThread(() -> {
                    try {
                        Uri imageUri = outputFileResults.getSavedUri();
                        // Rotation is read from the saved file's path before decoding, so the
                        // on-screen copy can be turned upright.
                        int degree = BitmapUtils.readPictureDegree(FileProviderUtils.getFileFromUri(imageUri).getAbsolutePath());

                        // The full-size image is decoded here for the preview. A separate, smaller
                        // copy is made later for upload.
                        InputStream stream = getContentResolver().openInputStream(imageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        if (degree > 0) {
                            bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                        }
                        previewImage.setImageBitmap(bitmap);
                        previewImage.setVisibility(View.VISIBLE);
                        previewView.setVisibility(View.GONE);

                        // The torch is switched off after each capture, which also resets its
                        // label and icon.
                        if (torchOn) {
                            toggleFlash();
                        }

                        uploadImage(imageUri);
                    } catch (IOException e) {
                        hideLoading();
                        ToastUtils.show("拍照异常");
                    }
                });
            }

            @Override
            public void onError(@NonNull ImageCaptureException e) {
                // On failure the preview is never hidden, so the live camera stays usable for
                // another try.
                executor.shutdown();
                ToastUtils.show("拍照异常");
                hideLoading();
            }
        });
    }

    /**
     * Compression runs through AsyncRunner. Its result feeds the upload, and every outcome ends by
     * hiding the loading indicator.
     */
    public void uploadImage(Uri uri) {
        AsyncRunner.run(() -> compressImage(uri), new AsyncRunner.Callback<File>() {
            @Override
            public void onSuccess(File file) {
                // The compressed file goes to the dashboard upload path as the form field named
                // file.
                ApiClient.getInstance().uploadFile("file/file/dashboardUpload",null,"file", file, new ApiCallback<DashBoardBean>() {
                    @Override
                    public void onError(String code, String msg) {
                        hideLoading();
                        // Code 1099 abandons the scan: an UploadFileFailEvent is posted and the
                        // screen closes. Code 9999 only hides loading and leaves the captured
                        // image on screen. Any other code returns to the live preview and shows
                        // the server's message.
                        if (code.equals("1099")) {
                            EventBus.getDefault().post(new UploadFileFailEvent());
                            finish();
                        } else if (!code.equals("9999")) {
                            Logger.log("上传失败");
                            resetState();
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(DashBoardBean response) {
                        hideLoading();
                        showDashBoard(response);
                    }

                    @Override
                    public Type getType() {
                        // Gives the client the wrapped BaseModel<DashBoardBean> type, so Gson can
                        // parse both the envelope and its generic payload.
                        return new TypeToken<BaseModel<DashBoardBean>>() {
                        }.getType();

                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                // A compression failure is shown the same way as a failed recognition, with the
                // retake bar.
                hideLoading();
                showDashBoard(null);
            }
        });
    }

    /**
     * Stores the result and shows either the error state (retake bar) or the success state (alert
     * sound, data boxes and confirm button).
     */
    public final void showDashBoard(DashBoardBean dashBoard) {
        this.dashBoard = dashBoard;

        scanTip.setVisibility(View.VISIBLE);
        defaultBottomLayout.setVisibility(View.GONE);
        // Recognition counts as failed when there is no bean or when neither reading is above zero
        // by NumberUtil.isGreaterThan. For example, odo "0" with adblue "" fails, while odo
        // "15230" with adblue "0" succeeds.
        if (dashBoard == null || (!NumberUtil.isGreaterThan(dashBoard.odo, "0") && !NumberUtil.isGreaterThan(dashBoard.adblue, "0"))) {
            scanTip.setText(getResources().getString(R.string.scan_dash_error));
            scanTip.setTextColor(getResources().getColor(R.color.error_color));
            scanTip.setBackgroundResource(R.drawable.sdk_shape_scan_price_error);

            dataBox.setVisibility(View.GONE);

            errorBottomLayout.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.GONE);
        } else {
            playAlertSound();

            scanTip.setText(getResources().getString(R.string.scan_dash_success));
            scanTip.setTextColor(getResources().getColor(R.color.allow_color));
            scanTip.setBackgroundResource(R.drawable.sdk_shape_scan_price_success);

            dataBox.setVisibility(View.VISIBLE);

            // Only a numeric, non-zero reading is filled in and locked; otherwise the field is
            // cleared and left editable. With odo "15230", the field shows that value disabled,
            // and setText fires highlightOdo, which shows the edit button and success frame.
            if (TextUtils.isEmpty(dashBoard.odo) || !NumberUtil.isNumber(dashBoard.odo) || Integer.parseInt(dashBoard.odo) == 0) {
                odoEdit.setText("");
                odoEdit.setEnabled(true);
            } else {
                odoEdit.setText(dashBoard.odo);
                odoEdit.setEnabled(false);
            }

            // Same fill-or-clear rule for Adblue. In the example above, adblue "0" leaves an
            // empty, editable field with the error frame.
            if (TextUtils.isEmpty(dashBoard.adblue) || !NumberUtil.isNumber(dashBoard.adblue) || Integer.parseInt(dashBoard.adblue) == 0) {
                adblueEdit.setText("");
                adblueEdit.setEnabled(true);
            } else {
                adblueEdit.setText(dashBoard.adblue);
                adblueEdit.setEnabled(false);
            }

            errorBottomLayout.setVisibility(View.GONE);
            confirmText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes a copy scaled from a 1000 by 1000 request, turns it upright by the saved rotation
     * and writes it out via saveBitmap. It returns null when decoding yields no bitmap.
     */
    private File compressImage(Uri uri) throws Exception {
                        int degree = BitmapUtils.readPictureDegree(FileProviderUtils.getFileFromUri(uri).getAbsolutePath());
                        Bitmap resizedBitmap = BitmapUtils.decodeBitmap(this, uri, 1000, 1000);
                        if (resizedBitmap != null) {
                            if (degree > 0) {
                                resizedBitmap = BitmapUtils.rotateBitmap(degree, resizedBitmap);
                            }
                            return BitmapUtils.saveBitmap(this, resizedBitmap, 2048);
                        } else {
                            return null;
                        }
    }

    /**
     * Dispatches every registered click by view id. tv_back and tv_error_back share the back-press
     * path, so both get the same confirmation logic.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_take_photo) {
            takePhoto();
        } else if (id == R.id.tv_back || id == R.id.tv_error_back) {
            onBackPressed();
        } else if (id == R.id.ll_flash_lamp) {
            toggleFlash();
        } else if (id == R.id.tv_re_take) {
            resetState();
        } else if (id == R.id.tv_edit_oto) {
            // Editing clears the recognised value instead of amending it. The emptied field shows
            // the error frame until new text is typed.
            odoEdit.setText("");
            odoEdit.setEnabled(true);
            odoEdit.requestFocus();
            KeyboardUtils.showSoftInput(odoEdit);
        } else if (id == R.id.tv_edit_adblue) {
            adblueEdit.setText("");
            adblueEdit.setEnabled(true);
            adblueEdit.requestFocus();
            KeyboardUtils.showSoftInput(adblueEdit);
        } else if (id == R.id.tv_confirm) {
            submitData();
        }
    }

    /**
     * A back press never simply leaves. It either submits at once or asks through a dialog whose
     * message and buttons depend on the stored result and the field contents.
     */
    @Override
    public void onBackPressed() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        // Any dialog from an earlier back press is dismissed first, so only one is on screen at a
        // time.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        // Message used when there is no result, or when neither reading is positive.
        String message = "未上传仪表图片";
        if (dashBoard != null) {
            // With at least one positive reading, filled fields lead straight to submitData with
            // no dialog. Otherwise the message names the empty field or fields and a retake button
            // is offered.
            if (NumberUtil.isGreaterThan(dashBoard.odo, "0") || NumberUtil.isGreaterThan(dashBoard.adblue, "0")) {
                String odo = odoEdit.getText().toString().trim();
                String adblue = adblueEdit.getText().toString().trim();
                if (TextUtils.isEmpty(odo) || TextUtils.isEmpty(adblue)) {
                    if (TextUtils.isEmpty(odo) && TextUtils.isEmpty(adblue)) {
                        message = "ODO、Adblue为空，是否确定返回？";
                    } else if (TextUtils.isEmpty(odo)) {
                        message = "ODO为空，是否确定返回？";
                    } else if (TextUtils.isEmpty(adblue)) {
                        message = "Adblue为空，是否确定返回？";
                    } else {
                        message = "";
                    }
                    builder.setShowNegative(true).setNegative("重新拍照", (v) -> onRetakeDialogConfirm(v));
                } else {
                    submitData();
                    return;
                }
            } else {
                // A stored result with no positive reading gets the default message plus a retake
                // button.
                builder.setShowNegative(true).setNegative("重新拍照", (v) -> onRetakeDialogCancel(v));
            }
        }
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setAutoDismiss(true);
        builder.setMessage(message);
        // The positive button always leaves the screen without submitting anything.
        builder.setPositive("确定返回", (v) -> onExitDialogConfirm(v));
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Cancels the dialog before finishing, so it is not left attached to a closing window.
     */
    private void onExitDialogConfirm(View v) {
        dialog.cancel();
        finish();
    }

    /**
     * Both retake handlers close the dialog and return to the live preview, dropping the stored
     * result.
     */
    private void onRetakeDialogCancel(View v) {
        dialog.cancel();
        resetState();
    }

    private void onRetakeDialogConfirm(View v) {
        dialog.cancel();
        resetState();
    }

    /**
     * Dismisses any open dialog so its window does not outlive the activity, then releases the
     * sound pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        // Releases the pool's native audio resources. The field is then cleared so the released
        // pool is not reused.
        soundPool.release();
        soundPool = null;
    }
}
