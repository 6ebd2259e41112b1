/*
 * Base activity that gets one photo from the system camera, from CameraActivity or from a
 * single-pick gallery, optionally crops it, then passes it to processPhoto, which shrinks it,
 * fixes its rotation, may watermark it and uploads it via getApi().uploadImage. Subclasses supply
 * a TakePhotoOptions through createOptions, and initData stores it in options. The dialog, the
 * result handling, cropping and processing all read options, so it must be set before any of them
 * run. Results come back through onActivityResult under REQUEST_GALLERY, REQUEST_CAMERA or
 * UCrop.REQUEST_CROP, and photoUri and photoFile carry the image from the launch to the result.
 */
package com.example.rczyclientapp.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.model.WaterMarkInfo;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalbetor.xian.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.BitmapUtils;
import unnamed.CacheFileUtils;
import unnamed.Constants;
import unnamed.DateFormatter;
import unnamed.FileProviderUtils;
import unnamed.SelectorImageEngine;
import unnamed.PermissionRequest2;
import unnamed.PermissionTipDialog;
import unnamed.PermissionUtils;
import unnamed.SelectPhotoDialog;
import unnamed.UploadCallback;

public abstract class AbsTakePhotoActivity extends BaseCompatActivity {

    /**
     * Set only by takePhotoWithIntent; processPhoto falls back to it when it is given a null Uri,
     * as after a crop result with no Intent.
     */
    public File photoFile;

    /**
     * Current image location, overwritten at each stage: the capture target, the gallery pick, or
     * the Uri returned by CameraActivity. onActivityResult passes it on to cropImage or
     * processPhoto.
     */
    public Uri photoUri;

    /**
     * Assigned in initData and again in takePhotoWithCameraActivity; it must be non-null before
     * the dialog or any result handling runs.
     */
    public TakePhotoOptions options;

    /**
     * Each call's result replaces options, on every initData and every custom-camera launch.
     */
    public abstract TakePhotoOptions createOptions();

    /**
     * 存储权限
     */
    public String[] mediaPermissions = {
        Manifest.permission.READ_MEDIA_IMAGES
    };
    /**
     * 存储权限
     */
    public String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 相机权限
     */
    public String[] cameraPermissions = {
        Manifest.permission.CAMERA
    };

    //使用系统相机拍照
    public final void takePhotoWithIntent() {
       //创建用于存储拍照图片的Intent对象
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in photoFile so that processPhoto(null) can still find the capture when no Uri is
        // passed.
        photoFile = CacheFileUtils.createPhotoFile(this);

        //对Android7.0以上文件共享处理,本例中共享的文件为图片
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //通过Uri方式保存
            photoUri = Uri.fromFile(photoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            photoUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",photoFile);
            // Both grants are needed: the camera app must be able to write the photo into this
            // content Uri.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        // The result returns under REQUEST_CAMERA, where photoUri, not the result Intent, gives
        // the photo's location.
        startActivityForResult(captureIntent, Constants.REQUEST_CAMERA);
    }

    //使用自定义相机拍照
    public final void takePhotoWithCameraActivity() {
        // Refreshed so that frameResId comes from the current createOptions result.
        options = createOptions();
        // Neither this file nor photoUri is passed to CameraActivity; onActivityResult replaces
        // photoUri with the Uri that CameraActivity returns.
        File file = CacheFileUtils.createPhotoFile(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(file);
        } else {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        // Uses the same REQUEST_CAMERA code as the system camera; onActivityResult tells the two
        // apart with options.useSystemCamera.
        CameraActivity.startCameraWithFrame(this, options.frameResId);
    }

    /**
     * Picks the capture path without any permission check, unlike the dialog's click handler.
     */
    public void takePhoto() {
        if (options.useSystemCamera) {
            takePhotoWithIntent();
        } else {
            takePhotoWithCameraActivity();
        }
    }

    /**
     * 从相册选择照片
     */
    public void openGallery() {
        // One image at most, with no camera tile in the grid; the selection returns under
        // REQUEST_GALLERY.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(SelectorImageEngine.create())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .forResult(Constants.REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册选择
        if (requestCode == Constants.REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // A missing Intent ends handling, and a null or empty selection list also does
            // nothing.
            if (data == null)
                return;
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            if (result != null && result.size() > 0) {
                LocalMedia localMedia = result.get(0);
                // Only the first item is used. Its real path becomes a File and then a Uri again,
                // so the pick goes on as a Uri just like the camera paths.
                File file = new File(localMedia.getRealPath());
                photoUri = FileProviderUtils.getUriFromFile(file);
                if (options.cropEnabled) {
                    cropImage(photoUri);
                } else {
                    processPhoto(photoUri);
                }
            }
        }

        // Both camera paths arrive here; only the custom camera puts its own Uri in the Intent.
        if (requestCode == Constants.REQUEST_CAMERA
                && resultCode == Activity.RESULT_OK) {
            //使用自定义相机时从返回结果中取图片
            if (!options.useSystemCamera){
                // "output" is the value of MediaStore.EXTRA_OUTPUT, the key that
                // CameraActivity.closeActivity writes the Uri under.
                photoUri = data.getParcelableExtra("output");
            }
            if (options.cropEnabled) {
                cropImage(photoUri);
            } else {
                processPhoto(photoUri);
            }
        }

        // After UCrop, a null Intent falls back to photoFile through processPhoto(null); otherwise
        // the cropped output Uri is processed.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            if (data == null)
                processPhoto(null);
            else {
                Uri resultUri = UCrop.getOutput(data);
                processPhoto(resultUri);
            }
        }
    }

    /**
     * Opens UCrop on the given Uri and writes a square PNG at quality 100 into a new cache file;
     * the result comes back under UCrop.REQUEST_CROP. The local options hides the options field,
     * so the size limits are read as this.options. With the defaults, a 3000x2000 source is
     * cropped 1:1 and capped at 1024x1024.
     */
    public final void cropImage(Uri photoUri) {
        File file = CacheFileUtils.createPhotoFile(this);
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false); // 隐藏网格线
        options.setStatusBarColor(getResources().getColor(R.color.colorTransparent)); // 设置状态栏透明
        options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
        options.setToolbarCancelDrawable(R.mipmap.icon_back_iv); // 设置“取消”按钮图标
        options.setToolbarWidgetColor(getResources().getColor(R.color.text1_color)); // 设置标题文字颜色
        options.setHideBottomControls(true); // 隐藏底部控件
        options.setLogoColor(getResources().getColor(R.color.white));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);

        UCrop.of(photoUri, Uri.fromFile(file))
                .withAspectRatio(1, 1)
                .withMaxResultSize(this.options.cropMaxWidth, this.options.cropMaxHeight)
                .withOptions(options).start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the selection dialog together with the activity, so it is not left on a
        // destroyed window.
        if (popupDialog != null) {
            popupDialog.dismissDialog();
        }
    }

    /**
     * At most one dialog is kept: showTakePhotoDialog dismisses any earlier one before it builds a
     * new one.
     */
    public SelectPhotoDialog popupDialog;
    /**
     * view is the anchor for the permission tip. Position 0 captures and any other position opens
     * the gallery, each only once the needed permissions are held. Without them, a tip is shown
     * and a permission request is sent with the matching request code.
     */
    public void showTakePhotoDialog(View view) {
        if(popupDialog != null){
            popupDialog.dismissDialog();
            popupDialog = null;
        }
        final List<String> items = new ArrayList<>();
        items.add("拍摄");
        items.add("从手机相册选择");

        // The dialog gets the two fixed labels as well as options.dialogTitle and dialogItems, but
        // the click handler acts only on the position and the fixed labels.
        popupDialog = new SelectPhotoDialog(this, items, options.dialogTitle,options.dialogItems);
        popupDialog.setOnItemClickListener(new SelectPhotoDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    // Position 0 must also match the first fixed label exactly; if that string
                    // changes, capture does nothing.
                    if (items.get(position).equals("拍摄")) {
                        if (PermissionUtils.hasPermissions(AbsTakePhotoActivity.this, cameraPermissions)) {
                            if (options.useSystemCamera) {
                                //使用系统相机
                                takePhotoWithIntent();
                            }else{
                                //使用自定义相机
                                takePhotoWithCameraActivity();
                            }
                        } else {
                            PermissionTipDialog.create(AbsTakePhotoActivity.this, Constants.PermissionType.CAMERA_TYPE)
                                    .show(view);
                            PermissionRequest2 request = PermissionUtils.request(AbsTakePhotoActivity.this);
                            request.requestCode(Constants.REQUEST_CAMERA);
                            request.permissions(cameraPermissions);
                            request.request();
                        }
                    }

                }  else {
                    // From Android 13 gallery access needs READ_MEDIA_IMAGES; earlier versions
                    // need the pair of external storage permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (PermissionUtils.hasPermissions(AbsTakePhotoActivity.this, mediaPermissions)) {
                            openGallery();
                        } else {
                            PermissionTipDialog.create(AbsTakePhotoActivity.this, Constants.PermissionType.READ_WRITE_EXTERNAL_TYPE)
                                    .show(view);
                            PermissionRequest2 request = PermissionUtils.request(AbsTakePhotoActivity.this);
                            request.requestCode(Constants.REQUEST_GALLERY);
                            request.permissions(mediaPermissions);
                            request.request();
                        }
                    }else {
                        if (PermissionUtils.hasPermissions(AbsTakePhotoActivity.this, storagePermissions)) {
                            openGallery();
                        } else {
                            PermissionTipDialog.create(AbsTakePhotoActivity.this, Constants.PermissionType.READ_WRITE_EXTERNAL_TYPE)
                                    .show(view);
                            PermissionRequest2 request = PermissionUtils.request(AbsTakePhotoActivity.this);
                            request.requestCode(Constants.REQUEST_GALLERY);
                            request.permissions(storagePermissions);
                            request.request();
                        }
                    }

                }
            }});
        popupDialog.show();
    }

    @Override
    public void initData() {
        // Runs the subclass factory when the activity starts; the dialog and the result handling
        // rely on options being set here.
        options = createOptions();
    }

    /**
     * 水印方案及图片上传
     */
    public void processPhoto(Uri uri) {
        // Paired with dismissLoading() in the error handler below.
        showLoading();
        // With a null uri the image is read from photoFile; otherwise the Uri is turned back into
        // a File. The EXIF angle is read from the file, the bitmap is decoded within
        // options.maxWidth x maxHeight, rotated when the angle is above 0, may be watermarked, and
        // is emitted. If decoding gives null, nothing is emitted and no upload follows. The
        // emitted bitmap is saved with compressSize on the IO scheduler, then the upload is queued
        // on the main thread with UploadCallback; an error only closes the loading.
        Observable.<Bitmap>create(emitter -> {
            try {
                File fileSrc;
                if(uri == null){
                    fileSrc = photoFile;
                }else{
                    fileSrc = FileProviderUtils.getFileFromUri(uri);
                }
                //解决图片旋转问题
                final int rotation = BitmapUtils.readPictureDegree(fileSrc.getAbsolutePath());
                //压缩图片至指定分辨率
                Bitmap srcBitmap = BitmapUtils.decodeBitmap(this, uri == null ? Uri.fromFile(fileSrc) : uri, options.maxWidth, options.maxHeight);
                if (srcBitmap != null) {
                    if (rotation > 0) {
                        srcBitmap = BitmapUtils.rotateBitmap(rotation, srcBitmap);
                    }
                    if (options.addWatermark) {
                        //添加水印
                        WaterMarkInfo waterMarkInfo = options.waterMark;
                        List<String> markList = new ArrayList<>();
                        // Uses the supplied send time if there is one, else the current time as
                        // yyyy-MM-dd HH:mm.
                        if (waterMarkInfo.getSendTime() != null) {
                            markList.add(waterMarkInfo.getSendTime());
                        } else {
                            markList.add(DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm"));
                        }
                        markList.add(waterMarkInfo.getAddress());
                        // [time, address] becomes [address, time] before it is drawn.
                        Collections.reverse(markList);  //列表逆转
                        final Bitmap markBitmap = BitmapUtils.addTextWatermark(srcBitmap, markList, 12, 0);
                        emitter.onNext(markBitmap);
                    } else {
                        emitter.onNext(srcBitmap);
                    }
                }
            } catch (Exception e) {
                // Any exception reaches the error handler, which calls dismissLoading().
                emitter.onError(e);
            }
        })
                .flatMap((Function<Bitmap, Observable<File>>) markBitmap ->
                        Observable.just(BitmapUtils.saveBitmap(this, markBitmap, options.compressSize)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> getApi().uploadImage(createFilePart("file", result), 4)
                        .enqueue(new UploadCallback(this, this)),
                        error -> dismissLoading());
    }

    /**
     * key names the form field, the file's own name becomes the part's filename, and the body is
     * declared as image/jpg. For example, ("file", photo.jpg) gives the field "file" with the
     * filename photo.jpg.
     */
    public static MultipartBody.Part createFilePart(String key, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
    }

    /**
     * A failed upload request: the loading shown by processPhoto() is closed.
     */
    public static void notifyCaptureFailed(AbsTakePhotoActivity activity) {
        activity.dismissLoading();
    }

    /**
     * Mutable settings read through the whole capture flow. The constructor sets the camera and
     * crop choices, and the chainable setters return this. For example, new
     * TakePhotoOptions(false, true).setMaxSize(800, 800) gives the custom camera, cropping, and
     * decoding within 800x800.
     */
    public static class TakePhotoOptions {
        public boolean useSystemCamera = true;
        public boolean addWatermark = false;
        public boolean cropEnabled;
        public int maxWidth = 1024;
        public int maxHeight = 1024;
        public int frameResId;
        /**
         * Read only when addWatermark is true, and then it must be non-null.
         */
        public WaterMarkInfo waterMark;
        /**
         * 2 * 1024 = 2048, passed unchanged to BitmapUtils.saveBitmap.
         */
        public int compressSize = 2 * 1024;
        public String dialogTitle;
        /**
         * Passed to SelectPhotoDialog along with the fixed labels.
         */
        public List<String> dialogItems;
        /**
         * These limits cap the UCrop output and have no setter; only a direct assignment changes
         * them.
         */
        public int cropMaxWidth = 1024;
        public int cropMaxHeight = 1024;

        public TakePhotoOptions(boolean useSystemCamera, boolean cropEnabled) {
            this.useSystemCamera = useSystemCamera;
            this.cropEnabled = cropEnabled;
        }

        public TakePhotoOptions setMaxSize(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public TakePhotoOptions setFrameResId(int resId) {
            this.frameResId = resId;
            return this;
        }

        public TakePhotoOptions setDialog(String title, List<String> items) {
            this.dialogTitle = title;
            this.dialogItems = items;
            return this;
        }

        public TakePhotoOptions setCompressSize(int compressSize) {
            this.compressSize = compressSize;
            return this;
        }

        public TakePhotoOptions setUseSystemCamera(boolean useSystemCamera){
            this.useSystemCamera = useSystemCamera;
            return this;
        }

        public TakePhotoOptions setWaterMark(boolean addWaterMark, WaterMarkInfo info) {
            this.addWatermark = addWaterMark;
            this.waterMark = info;
            return this;
        }
    }
}
