/*
 * Starts a photo pick for an activity. selectImage checks the camera and media permissions for the
 * running Android version, and only when all are granted shows a SelectPhotoDialog whose first
 * option launches the camera and whose other option opens the PictureSelector gallery. When any
 * are missing it shows a tip dialog and requests them under Constants.REQUEST_PERMISSION instead,
 * so a later selectImage call is needed to show the picker. Results return under
 * REQUEST_TAKE_PHOTO or REQUEST_PICK_PHOTO, and the camera's output location is kept in the static
 * photoUri and photoFile.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 图片选择辅助类
 */
public class PhotoPickHelper {
    /**
     * Used on API 33 (TIRAMISU) and above, where READ_MEDIA_IMAGES takes the place of the storage
     * permissions.
     */
    public String[] permissionsTiramisu = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA};

    /**
     * Used below API 33.
     */
    public String[] permissionsLegacy = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    public SelectPhotoDialog selectDialog;

    /**
     * Each call returns a new helper, so selectDialog is per instance, while photoUri and
     * photoFile are static and shared by all instances.
     */
    public static PhotoPickHelper getInstance() {
        return new PhotoPickHelper();
    }

    /**
     * Overwritten on each launchCamera and static, so the latest capture target stays readable
     * after this helper instance is gone.
     */
    public static Uri photoUri;
    public static File photoFile;

    public void launchCamera(Activity activity) {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = CacheFileUtils.createPhotoFile(activity);
        // Before Android 7.0 a file Uri is handed to the camera; from 7.0 on a FileProvider
        // content Uri is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(photoFile);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            //android 7.0 注意FileProvider配置
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            // The authority is the package name plus ".fileprovider".
            photoUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", photoFile);
            // Grants the camera app write access to the content Uri so it can store the photo
            // there.
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        activity.startActivityForResult(imageCaptureIntent, Constants.REQUEST_TAKE_PHOTO);
    }


    public void openGallery(Activity activity, int type) {
        // Single-image gallery with no camera tile; the result comes back under
        // REQUEST_PICK_PHOTO.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(SelectorImageEngine.create())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .forResult(Constants.REQUEST_PICK_PHOTO);
    }


    /*展示弹框*/
    public void selectImage(final AppCompatActivity activity, int requestCode, String str, List<String> items) {
        // The two branches differ only in which permission array is checked and requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.hasPermissions(activity, permissionsTiramisu)) {
                List<String> photoExamples = new ArrayList<>();
                photoExamples.add("拍照");
                photoExamples.add("从相册选择");
                // Dismisses and drops any earlier dialog so that only one picker is live.
                if (selectDialog != null) {
                    selectDialog.dismissDialog();
                    selectDialog = null;
                }
                // str becomes the sheet title and items the example images.
                selectDialog = new SelectPhotoDialog(activity, photoExamples, str, items);
                final int finalRequestCode = requestCode;
                // Set before show(); the listener is read only on a tap.
                selectDialog.setOnItemClickListener(new SelectPhotoDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 is the first label, the camera; any other position opens the
                        // gallery.
                        if (position == 0) {
                            launchCamera(activity);
                        } else {
                            openGallery(activity, finalRequestCode);
                        }
                    }
                });
                selectDialog.show();
            } else {
                // Shows the tip over the decor view while the system request runs; the picker is
                // not shown on this path.
                PermissionTipDialog.create(activity, Constants.PermissionType.READ_WRITE_EXTERNAL_TYPE).show(activity.getWindow().getDecorView());
                PermissionRequest2 instance = PermissionUtils.request(activity);
                instance.requestCode(Constants.REQUEST_PERMISSION);
                instance.permissions(permissionsTiramisu);
                instance.request();
            }
        } else {
            if (PermissionUtils.hasPermissions(activity, permissionsLegacy)) {
                List<String> photoExamples = new ArrayList<>();
                photoExamples.add("拍照");
                photoExamples.add("从相册选择");
                if (selectDialog != null) {
                    selectDialog.dismissDialog();
                    selectDialog = null;
                }
                selectDialog = new SelectPhotoDialog(activity, photoExamples, str, items);
                final int finalRequestCode = requestCode;
                selectDialog.setOnItemClickListener(new SelectPhotoDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            launchCamera(activity);
                        } else {
                            openGallery(activity, finalRequestCode);
                        }
                    }
                });
                selectDialog.show();
            } else {
                PermissionTipDialog.create(activity, Constants.PermissionType.READ_WRITE_EXTERNAL_TYPE).show(activity.getWindow().getDecorView());
                PermissionRequest2 instance = PermissionUtils.request(activity);
                instance.requestCode(Constants.REQUEST_PERMISSION);
                instance.permissions(permissionsLegacy);
                instance.request();
            }
        }
    }
}
