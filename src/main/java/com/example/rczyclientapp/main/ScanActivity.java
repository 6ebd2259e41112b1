/*
 * Scans QR codes from a CameraX preview or from a gallery image, and returns the decoded text
 * under RESULT_KEY with result code RESULT_CODE_SCAN. Live frames go through a MultiFormatAnalyzer
 * limited to QR hints and the central scan box. A gallery pick is decoded from its file path, and
 * if that fails the image is cropped to a square once and decoded again. retryCount and photoUri
 * carry state across the pick, crop and retry steps, and the flash button toggles the torch
 * through the scanner.
 */
package com.example.rczyclientapp.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.google.zxing.Result;
import com.hjq.bar.TitleBar;
import com.king.zxing.ViewfinderView;
import com.king.zxing.util.CodeUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalbetor.xian.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import unnamed.ScanPermissionHelper;
import unnamed.CameraScan;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import unnamed.CameraXScanner;
import com.king.zxing.ICameraControl;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.hjq.bar.OnTitleBarListener;
import unnamed.PhotoPickHelper;
import unnamed.FileProviderUtils;
import unnamed.Constants;
import unnamed.PermissionUtils;
import unnamed.CacheFileUtils;
import unnamed.ColorUtil;
import unnamed.ToastUtils2;

/**
 * 扫码主页面
 */
public class ScanActivity extends BaseCompatActivity implements CameraScan.CameraScanListener {
    /**
     * Counts failed gallery decodes since the last pick; 0 means the crop retry has not been used
     * yet.
     */
    public int retryCount = 0;
    public static String RESULT_KEY = "RESULT_STRING";                  //扫描结果String类型的key
    public PreviewView previewView;
    public TitleBar mTitleBar;                                         //标题栏
    public ViewfinderView viewfinderView;                              //扫描边框
    public CameraScan barcodeScanner;                                  //扫描处理类
    public boolean flashOn = false;                                    //是否打开闪光灯
    public ImageView ivFlash;
    /**
     * Content URI of the last picked image, used as the source for the single crop retry.
     */
    public Uri photoUri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setTitle(R.string.scan_can_title);                                                      //标题
        mTitleBar.setRightTitle("相册");
        mTitleBar.setRightTitleColor(ColorUtil.getColor(R.color.white));
        mTitleBar.setRightTitleSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);                                 //字体大小
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {//跳转到系统相册，从相册中选取二维码进行解析
                // The gallery opens only when storage read and camera are both already granted;
                // otherwise the tap does nothing here.
                if (PermissionUtils.hasPermissions(ScanActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)){
                    // Reset so each new pick gets its own crop retry.
                    retryCount = 0;
                    PhotoPickHelper.getInstance().openGallery(ScanActivity.this, 1);
                }
            }

            @Override
            public void onLeftClick(View v) {                                     //返回
                finish();
            }
        });

        DecodeConfig scanOptions = new DecodeConfig();
        // QR-only hints, a centred box at 0.8 of the frame (both offsets zero) and no full-frame
        // scanning.
        scanOptions.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);

        barcodeScanner = new CameraXScanner(this, previewView);
        barcodeScanner.setScanListener(this);
        barcodeScanner.setAutoZoom(true);
        barcodeScanner.setFlashlightView(ivFlash);
        barcodeScanner.startCamera();

        barcodeScanner.setAutoZoom(true);
        // Decoding is limited to the scan box, matching setFullAreaScan(false) in the options.
        barcodeScanner.setOnlyDecodeScanBox(true);
        barcodeScanner.setAnalyzer(new MultiFormatAnalyzer(scanOptions));
    }

    @Override
    public void initPermission() {
        ScanPermissionHelper.request(this);
    }

    //相册intent回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a gallery result, null data ends handling, and only the first selected item is
        // decoded, straight from its real path.
        if (requestCode == Constants.REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            if (result != null && result.size() > 0) {
                // Remembered before decoding so a failed decode can crop this same image.
                photoUri = FileProviderUtils.getUriFromFile(new File(result.get(0).getRealPath()));
                String decodeResult = CodeUtils.parseQRCode(result.get(0).getRealPath());
                handleDecodeResult(decodeResult);
            }
        }
        // For a crop result, UCrop's output file is decoded again; if the bitmap itself cannot be
        // loaded, nothing is shown.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            Bitmap photoBitmap = BitmapFactory.decodeFile(resultUri.getPath());
            if (photoBitmap != null) {
                String decodeResult = CodeUtils.parseQRCode(photoBitmap);
                handleDecodeResult(decodeResult);
            }
        }
    }

    //调闪光灯的方法回调
    public void onFLashClick() {
        // flashOn records the state that was requested, flipped on each tap, not a state read back
        // from the camera.
        ICameraControl cameraControl = barcodeScanner;
        if (cameraControl != null) {
            flashOn = !flashOn;
            cameraControl.enableTorch(flashOn);//开关闪光灯
        }
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Stops further frame analysis before the result is handled, so a single scan finishes the
        // screen.
        barcodeScanner.setAnalyzeImage(false);
        //处理最后结果
        onScanResult(result.toString());
        return false;
    }

    /**
     * Example: the first failure with photoUri set starts a crop and retryCount goes from 0 to 1.
     * A failure after the crop finds 1, shows the toast and goes to 2. Any non-null text returns
     * at once.
     */
    public void handleDecodeResult(String text) {
        if (text == null) {
            if (retryCount == 0 && photoUri != null) {
                startCrop(photoUri);
            } else {
                ToastUtils2.show("该图片无法识别二维码");
            }
            retryCount++;
        } else {
            finishWithResult(text);
        }
    }

    //回显成功的回调
    public void onScanResult(String text) {
        // For live scans there is no crop retry; null just shows the toast.
        if (text == null) {
            ToastUtils2.show("该图片无法识别二维码");
        } else {
            finishWithResult(text);
        }
    }

    //返回扫描结果
    public final void finishWithResult(String text) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_KEY, text);
        resultIntent.putExtras(bundle);
        // Uses a custom result code rather than RESULT_OK, so the caller must check
        // RESULT_CODE_SCAN.
        setResult(Constants.RESULT_CODE_SCAN, resultIntent);               //回显码
        ScanActivity.this.finish();
    }

    public final void startCrop(Uri uri) {
        // The crop is forced to 1:1, at most 512×512, and saved as PNG at quality 100 into the
        // file from CacheFileUtils before being decoded again.
        File file = CacheFileUtils.createCropFile(ScanActivity.this);

        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setStatusBarColor(getResources().getColor(R.color.colorTransparent));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
        options.setToolbarCancelDrawable(R.mipmap.icon_back_iv);
        options.setToolbarWidgetColor(getResources().getColor(R.color.text1_color));
        options.setHideBottomControls(true);
        options.setLogoColor(getResources().getColor(R.color.white));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);

        UCrop.of(uri, Uri.fromFile(file))
                .withAspectRatio(1, 1)       // 按比例
                .withMaxResultSize(512, 512) // 最大输出尺寸
                .withOptions(options)
                .start(ScanActivity.this);
    }
}
