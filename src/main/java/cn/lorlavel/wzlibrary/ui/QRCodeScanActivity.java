/*
 * Scans a QR code either from the live camera or from one image picked from the gallery, and hands
 * the decoded text back to the caller. startQRCodeScan launches it for a result. Camera frames go
 * through the QR-only analyzer set in initCameraScan and arrive at onScanResultCallback. The album
 * button goes through openAlbum, which opens the picker or first asks for permissions, and
 * permissionCallback resumes it once they are granted. Both paths pause frame analysis, return the
 * text under EXTRA_QR_CODE with RESULT_OK and finish, while an undecodable gallery image shows a
 * message and resumes camera analysis.
 */
package cn.lorlavel.wzlibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorlavel.wzlibrary.R;
import com.hjq.bar.TitleBar;

import com.google.zxing.Result;
import com.king.zxing.CaptureActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import com.king.zxing.CameraScan;
import unnamed.BitmapUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest2;
import unnamed.PermissionUtils;
import com.king.zxing.util.CodeUtils;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import unnamed.RequestCodes;
import unnamed.SelectorImageEngine;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.DecodeConfig;
import unnamed.SettingsNavigator;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils;

public class QRCodeScanActivity extends CaptureActivity implements View.OnClickListener {

    public TitleBar titleBar;
    public LinearLayout flashLampLayout, albumLayout;

    /**
     * Chosen once per instance by SDK level: on 33 and above it is the media-images permission
     * plus camera, below that camera plus external storage read and write. openAlbum needs every
     * entry, so the album path also asks for camera.
     */
    public final String[] permissions = Build.VERSION.SDK_INT >= 33 ? //安卓13及以上
            new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA} :
            new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Lays the content out behind the status bar; applyTransparentStatusBar runs last, so the bar
     * ends with its flags and a transparent color.
     */
    public void setupWindow() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(getResources().getColor(R.color.scan_status_bar));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        applyTransparentStatusBar(getWindow());

    }

    @Override
    public int getLayoutId() {
        // onCreate looks up mTitleBar, ll_flash_lamp and ll_album in this layout, so it must keep
        // those ids.
        return R.layout.sdk_activity_qrcode_scan;
    }

    @Override
    public void initCameraScan() {
        // The base setup runs first, then the scanner from getCameraScan is configured on top of
        // it.
        super.initCameraScan();
        DecodeConfig scanOptions = new DecodeConfig();
        // Limits decoding to QR codes, so other barcode formats in frame are not reported.
        scanOptions.setHints(DecodeFormatManager.QR_CODE_HINTS); // 设置扫码格式

        CameraScan cameraScan = getCameraScan();
        cameraScan.setVibrate(true); // 设置是否震动
        cameraScan.setPlayBeep(true); // 设置是否播放音效
        cameraScan.setAnalyzer(new MultiFormatAnalyzer(scanOptions)); // 设置自定义分析器
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery result is handled here; other request codes get only the base handling.
        if (requestCode == RequestCodes.GALLERY && resultCode == RESULT_OK) {

            if (data == null) return;
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            if (images == null || images.isEmpty()) return;

            // Pauses camera analysis while the picked image is decoded, so a live frame cannot
            // finish with a different code; the failure branch turns it back on.
            getCameraScan().setAnalyzeImage(false);
            // The picker runs in single-select mode, so only the first entry is used.
            String imgPath = images.get(0).getRealPath();

            // Applies the stored rotation before decoding, for example a photo saved with 90
            // degrees is turned upright; zero or less leaves the bitmap as decoded.
            int degree = BitmapUtils.readPictureDegree(imgPath);

            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

            if (degree > 0) {
                bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
            }

            // A null result means no QR code was found in the image.
            String result = CodeUtils.parseQRCode(bitmap);
            if (result == null) {
                ToastUtils.show("二维码解析失败");
                getCameraScan().setAnalyzeImage(true);
            } else {
                Intent intent = new Intent();
                intent.putExtra(RequestCodes.EXTRA_QR_CODE, result);
                // RESULT_OK, the same code the camera path returns under EXTRA_QR_CODE.
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two buttons registered in onCreate.
        int currentId = v.getId();
        if (currentId == R.id.ll_flash_lamp) {
            onClickFlashlight();
        } else if (currentId == R.id.ll_album) {
            openAlbum();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies when the layout is inflated.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setupWindow();
        titleBar = findViewById(R.id.mTitleBar);
        titleBar.setTitle(R.string.scan_can_title);
        // Only the left button acts, closing the screen like back.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        flashLampLayout = findViewById(R.id.ll_flash_lamp);
        albumLayout = findViewById(R.id.ll_album);
        flashLampLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to PermissionUtils, which reports it to permissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * Continues the album flow after a permission request made by openAlbum.
     */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onFailed(int requestCode, List<String> deniedList) {
            // When the denied list is reported as permanently denied, the app's settings screen is
            // opened, since asking again would not show a prompt.
            if (PermissionUtils.isPermanentlyDenied(QRCodeScanActivity.this, deniedList)) SettingsNavigator.openAppSettings(QRCodeScanActivity.this);
        }
        @Override
        public void onSucceed(int requestCode, List<String> grantedList) {
            // Only the GALLERY request reopens the album, now with permissions held.
            if (requestCode == RequestCodes.GALLERY) openAlbum();
        }
    };

    @Override
    public boolean onScanResultCallback(Result result) {
        // Stops analysis so frames still in flight do not deliver a second result while finishing.
        getCameraScan().setAnalyzeImage(false);
        Intent intent = new Intent();
        intent.putExtra(RequestCodes.EXTRA_QR_CODE, result.getText());
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    /**
     * The caller receives the text in onActivityResult under QR_RESULT, keyed by
     * RequestCodes.EXTRA_QR_CODE.
     */
    public static void startQRCodeScan(Activity context) {
        Intent intent = new Intent(context, QRCodeScanActivity.class);
        context.startActivityForResult(intent, RequestCodes.QR_RESULT);
    }

    /**
     * With all permissions held, the single-image picker opens and its pick arrives in
     * onActivityResult under GALLERY; otherwise the request uses GALLERY too, so
     * permissionCallback can call back here after the grant.
     */
    public final void openAlbum() {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            PictureSelector.create(QRCodeScanActivity.this)
                    .openGallery(SelectMimeType.ofImage())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setImageEngine(SelectorImageEngine.create())
                    .forResult(RequestCodes.GALLERY);
        } else {
            PermissionRequest2 request = PermissionUtils.request(this);
            request.requestCode(RequestCodes.GALLERY);
            request.permissions(permissions);
            request.request();
        }
    }

    /**
     * Apply a transparent status bar to the given window
     */
    public static void applyTransparentStatusBar(final Window window) {
        // Drawing system bar backgrounds and clearing the translucent flags are both needed for
        // the status bar color set below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

}
