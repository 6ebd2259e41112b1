/*
 * Base activity that lets a user take a photo with the system camera or CameraActivity, or pick
 * one from the gallery, then optionally crop it to a square, process it and upload it.
 * showSelectDialog offers the two sources, and onSourceChosen checks permissions and launches the
 * chosen one. onActivityResult routes each result code to cropImage or uploadImage, and the crop
 * result loops back into uploadImage. photoUri carries the current image between these steps, and
 * config, built by the subclass's createConfig in initData, steers every branch. Successful
 * uploads are published on EventBus rather than returned.
 */
package cn.lorlavel.wzlibrary.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.lorlavel.wzlibrary.R;
import cn.lorlavel.wzlibrary.model.BaseModel;
import cn.lorlavel.wzlibrary.model.UpdateEvent;
import cn.lorlavel.wzlibrary.model.UploadBean;
import cn.lorlavel.wzlibrary.model.UploadFileFailEvent;
import cn.lorlavel.wzlibrary.model.WaterMarkInfo;
import cn.lorlavel.wzlibrary.view.BottomSheetDialog;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.AsyncRunner;
import unnamed.BitmapUtils;
import unnamed.DateFormatter;
import org.greenrobot.eventbus.EventBus;
import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.PermissionRequest2;
import unnamed.PhotoFileHelper;
import unnamed.RequestCodes;
import unnamed.SelectorImageEngine;
import com.google.gson.reflect.TypeToken;
import unnamed.FileProviderUtils;

public abstract class AbsTakePhotoActivity extends BaseCompatActivity {

    /**
     * 拍照或相册选取的图片地址
     */
    public Uri photoUri;

    /**
     * Kept so that a repeat call to showSelectDialog can dismiss the previous sheet and onDestroy
     * can dismiss the current one.
     */
    public BottomSheetDialog actionDialog;

    /**
     * Chosen once per instance by API level: from API 33 storage access is READ_MEDIA_IMAGES,
     * below it the legacy read and write storage permissions, with CAMERA in both. The same array
     * is both requested and checked, so a change here affects both steps.
     */
    public final String[] permissions = Build.VERSION.SDK_INT >= 33 ?
            new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA,
            }: new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 配置
     */
    public TakePhotoConfig config;

    /**
     * Called from initData and again on every openCameraActivity, so config reflects whatever the
     * subclass returns at that moment.
     */
    public abstract TakePhotoConfig createConfig();

    /**
     * Returns without requesting while config is null, that is, before initData has run.
     */
    public void requestPhotoPermissions(int requestCode){
        if(config == null) return;
        PermissionRequest2 builder = PermissionUtils.request(this);
        builder.requestCode(requestCode);
        builder.permissions(permissions);
        builder.request();
    }

    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        File file = PhotoFileHelper.createPhotoFile(this);
        if (Build.VERSION.SDK_INT < 24) {
            photoUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            photoUri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        // When useSystemCamera is true, onActivityResult takes the image from the photoUri field
        // set here.
        startActivityForResult(intent, RequestCodes.CAMERA);
    }

    /**
     * This rebuilds config and prepares photoUri, but CameraActivity receives only the frame
     * image. Its result later replaces photoUri from the EXTRA_OUTPUT extra.
     */
    public final void openCameraActivity(){
        config = createConfig();
        File file = PhotoFileHelper.createPhotoFile(this);
        if (Build.VERSION.SDK_INT < 24) {
            photoUri = Uri.fromFile(file);
        } else {
            photoUri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".fileprovider", file);
        }
        CameraActivity.startCamera(this,config.cameraFrame);
    }

    /**
     * Static accessor used by the anonymous upload callback to reach the config of the enclosing
     * activity.
     */
    public static TakePhotoConfig getConfig(AbsTakePhotoActivity activity){
        return activity.config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RequestCodes.GALLERY) {
            if(resultCode == RESULT_OK) {
                // Only the first selected item is used, as the selector runs in single mode. Its
                // real file path is turned back into a Uri for crop or upload.
                if(data == null) return;
                List<LocalMedia> medias = PictureSelector.obtainSelectorList(data);
                if(medias != null && medias.size() > 0){
                    photoUri = FileProviderUtils.getUriFromFile(new File(medias.get(0).getRealPath()));
                    if(config.cropEnabled){
                        cropImage(photoUri);
                    } else {
                        uploadImage(photoUri);
                    }
                }
            }
        }
        // With the system camera, photoUri still holds the target file set by openCamera.
        if(requestCode == RequestCodes.CAMERA) {
            if(resultCode == RESULT_OK) {
                if(!config.useSystemCamera) {
                    photoUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                }
                if(config.cropEnabled){
                    cropImage(photoUri);
                } else {
                    uploadImage(photoUri);
                }
            }
        }
        //图片裁剪回调
        if(requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK){
            // The cropped PNG written by cropImage goes straight to upload. A cancelled crop
            // matches none of the three branches, so nothing is uploaded.
            Uri cropUri = UCrop.getOutput(data);
            uploadImage(cropUri);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here, while the sheet still has its fragment manager, keeps it from outliving
        // the activity window. The state may already be saved (a rebuild), hence allowing its loss.
        if(actionDialog != null)
            actionDialog.dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Position 0 is the first dialog entry, the take-photo hint, and opens a camera; any other
     * position opens the single-image gallery. If any permission in permissions is missing,
     * neither branch does anything, so the permissions must be granted before the dialog is used.
     */
    private void onSourceChosen(int position) {
        if(position == 0) {
            if(PermissionUtils.hasPermissions(this, permissions)){
                if (config.useSystemCamera) {
                    openCamera();
                } else {
                    openCameraActivity();
                }
            }
        } else {
            if(PermissionUtils.hasPermissions(this, permissions)){
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setImageEngine(SelectorImageEngine.create())
                        .forResult(RequestCodes.GALLERY);
            }
        }
    }

    /**
     * Needs config to be set already, since the card name and icon are read from it. The order of
     * the entries fixes the positions onSourceChosen receives: 0 for the take-photo hint, 1 for
     * the gallery.
     */
    public void showSelectDialog(String takePhotoHint){
        if(actionDialog != null){
            actionDialog.dismiss();
            actionDialog = null;
        }
        final List<String> items = new ArrayList<>();
        items.add(takePhotoHint);
        items.add("从手机相册选择");
         actionDialog = new BottomSheetDialog(this,items,config.cardName,config.cardIconName);
         actionDialog.setOnItemClickListener(position -> onSourceChosen(position));
         actionDialog.showIfActive();
    }

    /**
     * The loading indicator is shown before image processing runs off the main thread. Every
     * outcome hides it: both upload callbacks, both failure callbacks and onError. onError, a
     * photo that could not be processed, shows "上传失败".
     */
    public void uploadImage(Uri uri) {
        showLoading();
        AsyncRunner.run(() -> processImage(uri), new AsyncRunner.Callback<File>() {
            @Override
            public void onSuccess(File file) {
                // drivingLicense picks the endpoint and the response shape. uploadDrivingLicense
                // uses form part "file" and returns one UploadBean. Otherwise upload uses part
                // "files" and returns a list, of which only the first entry is published.
                if (getConfig(AbsTakePhotoActivity.this).drivingLicense) {
                    ApiClient.getInstance().uploadFile("file/file/uploadDrivingLicense", null, "file", file, new ApiCallback<UploadBean>() {
                        @Override
                        public void onError(String code, String message) {
                            AbsTakePhotoActivity.this.hideLoading();
                            // Error code "1099" is reported as an UploadFileFailEvent for
                            // subscribers instead of a toast; any other code shows the server's
                            // message.
                            if (code.equals("1099")) {
                                EventBus.getDefault().post(new UploadFileFailEvent());
                            } else {
                                Logger.log("上传失败");
                                AbsTakePhotoActivity.this.showToast(message);
                            }
                        }

                        @Override
                        public void onSuccess(UploadBean bean) {
                            AbsTakePhotoActivity.this.hideLoading();
                            if (bean != null) {
                                EventBus.getDefault().post(new UpdateEvent(bean));
                            } else {
                                Logger.log("上传失败");
                                AbsTakePhotoActivity.this.showToast("上传失败");
                            }
                        }

                        @Override
                        public Type getType() {
                            // Supplies the response type as a BaseModel wrapping a single
                            // UploadBean, which has to match this callback's generic type.
                            return new TypeToken<BaseModel<UploadBean>>() {}.getType();
                        }
                    });
                } else {
                    ApiClient.getInstance().uploadFile("file/file/upload", null, "files", file, new ApiCallback<List<UploadBean>>() {
                        @Override
                        public void onError(String code, String message) {
                            AbsTakePhotoActivity.this.hideLoading();
                            if (code.equals("1099")) {
                                EventBus.getDefault().post(new UploadFileFailEvent());
                            } else {
                                Logger.log("上传失败");
                                AbsTakePhotoActivity.this.showToast(message);
                            }
                        }

                        @Override
                        public void onSuccess(List<UploadBean> beans) {
                            AbsTakePhotoActivity.this.hideLoading();
                            if (beans != null && !beans.isEmpty()) {
                                // Only the first bean is posted, so further entries are dropped; a
                                // null or empty list counts as failure.
                                EventBus.getDefault().post(new UpdateEvent(beans.get(0)));
                            } else {
                                Logger.log("上传失败");
                                AbsTakePhotoActivity.this.showToast("上传失败");
                            }
                        }

                        @Override
                        public Type getType() {
                            return new TypeToken<BaseModel<List<UploadBean>>>() {}.getType();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                AbsTakePhotoActivity.this.hideLoading();
                AbsTakePhotoActivity.this.showToast("上传失败");
            }
        });
    }

    /**
     * Reads the EXIF rotation from the file path, decodes the image bounded by decodeWidth and
     * decodeHeight, and rotates it upright. It then optionally stamps a watermark and saves the
     * result capped at maxKb. Returns null when decoding yields no bitmap.
     */
    private File processImage(Uri photoUri) throws Exception {
        String photoFile = FileProviderUtils.getFileFromUri(photoUri).getAbsolutePath();
        int rotate = BitmapUtils.readPictureDegree(photoFile);
        Bitmap bitmap = BitmapUtils.decodeBitmap(this, photoUri,config.decodeWidth, config.decodeHeight);
        if(bitmap != null) {
            if(rotate > 0) {
                bitmap = BitmapUtils.rotateBitmap(rotate, bitmap);
            }
            if(config.addWaterMark){
                // setWaterMark sets the flag and the info together, so waterMark has to be
                // non-null whenever addWaterMark is true.
                WaterMarkInfo waterMark = config.waterMark;
                String time = DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm");
                List<String> watermarkStrings = new ArrayList<>();
                watermarkStrings.add(time);
                watermarkStrings.add(waterMark.getAddress());
                // Reversing [time, address] gives [address, time], so the address line is drawn
                // first.
                Collections.reverse(watermarkStrings);
                bitmap = BitmapUtils.addTextWatermark(bitmap, watermarkStrings, 12, 0);
            }
            return BitmapUtils.saveBitmap(this, bitmap, config.maxKb);
        }
        return null;
    }

    @Override
    public void initData() {
        // Runs at the end of BaseCompatActivity.onCreate, after initViews, so config is still null
        // while the views are being set up.
        config = createConfig();
    }

    public final void cropImage(Uri sourceUri){
        File destinationFile = PhotoFileHelper.createPhotoFile(this);
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setStatusBarColor(getResources().getColor(R.color.transparent));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
        options.setToolbarCancelDrawable(R.mipmap.icon_back_iv);
        options.setToolbarWidgetColor(getResources().getColor(R.color.text1_color));
        options.setHideBottomControls(true);
        options.setLogoColor(getResources().getColor(R.color.white));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        UCrop crop =  UCrop.of(sourceUri, Uri.fromFile(destinationFile)).withAspectRatio(1,1);
        crop.withMaxResultSize(config.cropWidth,config.cropHeight)
                .withOptions(options).start(this);
    }

    /**
     * Per-screen settings read by every step of the flow. The setters return this so a subclass
     * can chain them inside createConfig, for example new TakePhotoConfig(true,
     * false).setMaxKb(500).
     */
    public static class TakePhotoConfig {
        /**
         * 使用系统相机
         */
        public boolean useSystemCamera = true;
        /**
         * 是否需要水印
         */
        public boolean addWaterMark = false;
        /**
         * 是否上传行驶证
         */
        public boolean drivingLicense = false;
        /**
         * 是否需要裁剪
         */
        public boolean cropEnabled = false;

        public boolean galleryEnabled = false;

        /**
         * 解码截取宽度
         */
        public int decodeWidth = 1024;
        /**
         * 解码截取高度
         */
        public int decodeHeight = 1024;

        /**
         * 保存大小上限(KB)
         */
        public int maxKb = 2048;

        public WaterMarkInfo waterMark;
        /**
         * 拍照页取景框图片
         */
        public int cameraFrame;

        /**
         * 底部弹框有提示显示的文本
         */
        public String cardName;

        public String cardIconName;

        /**
         * 裁剪宽度
         */
        public int cropWidth = 1024;
        /**
         * 裁剪高度
         */
        public int cropHeight = 1024;

        /**
         * Only crop and gallery are constructor arguments; every other field keeps its default
         * until a setter changes it.
         */
        public TakePhotoConfig(boolean cropEnabled, boolean galleryEnabled) {
            this.cropEnabled = cropEnabled;
            this.galleryEnabled = galleryEnabled;
        }

        /**
         * 设置解码区域的宽高
         * @param decodeWidth 宽
         * @param decodeHeight 高
         */
        public TakePhotoConfig setDecodeSize(int decodeWidth,int decodeHeight){
            this.decodeWidth = decodeWidth;
            this.decodeHeight = decodeHeight;
            return this;
        }

        /**
         * 设置拍照页取景框图片
         * @param cameraFrame 图片资源id
         */
        public TakePhotoConfig setCameraFrame(int cameraFrame){
            this.cameraFrame = cameraFrame;
            return this;
        }

        /**
         * 是否使用系统相机拍照
         */
        public TakePhotoConfig setUseSystemCamera(boolean useSystemCamera){
            this.useSystemCamera = useSystemCamera;
            return this;
        }

        /**
         * 设置弹框的提示卡片：名称与图片名
         */
        public TakePhotoConfig setCard(String cardName,String cardIconName){
            this.cardName = cardName;
            this.cardIconName = cardIconName;
            return this;
        }

        /**
         * 设置保存图片时的大小上限
         * @param maxKb 上限(KB)
         */
        public TakePhotoConfig setMaxKb(int maxKb){
            this.maxKb = maxKb;
            return this;
        }

        /**
         * 是否按行驶证接口上传
         */
        public TakePhotoConfig setDrivingLicense(boolean drivingLicense) {
            this.drivingLicense = drivingLicense;
            return this;
        }

        /**
         * 设置图片是否添加坐标水印
         * @param addWaterMark 是否添加
         * @param waterMark 参数
         */
        public TakePhotoConfig setWaterMark(boolean addWaterMark,WaterMarkInfo waterMark){
            this.addWaterMark = addWaterMark;
            this.waterMark = waterMark;
            return this;
        }
    }
}
