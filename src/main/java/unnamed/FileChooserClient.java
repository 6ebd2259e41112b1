/*
 * Opens a combined camera-or-gallery picker when a WebView page asks for a file, but only after
 * the runtime permissions it needs are granted. onShowFileChooser checks each entry of
 * permissions. When all are granted, it stores the page's callback, prepares a FileProvider URI
 * for a new photo and launches the chooser. Otherwise it requests the permissions, or, once no
 * system prompt would be shown, sends the user towards the app's settings page through
 * showSettingsDialog and openAppSettings. permissionDialog is static, so at most one settings
 * prompt created here is open across all instances.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class FileChooserClient extends WebChromeClient {

    /**
     * Lets the first denied attempt go to the system permission prompt even before any rationale
     * is offered; it is cleared after that request.
     */
    public boolean firstRequest = true;

    public Activity activity;

    public static AlertDialog permissionDialog;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    public ValueCallback<Uri[]> filePathCallback;
    public Uri cameraImageUri;

    /**
     * From API 33 the media-image permission replaces the storage pair; both lists include the
     * camera.
     */
    public final String[] permissions = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? new String[]{
            // Android 13（API 级别 33）或更高版本 拍照+访问照片
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    } : new String[]{
            // 拍照权限
            Manifest.permission.CAMERA,
            // 读取外部存储
            Manifest.permission.READ_EXTERNAL_STORAGE,
            // 写入外部存储
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        //判断授权状态
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            // 有权限，打开文件选择器

            this.filePathCallback = filePathCallback;

            // The app's pictures folder, shared with the camera app through the app's FileProvider.
            String cameraImagePath = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;

            // DateFormat's hh is the 12-hour field, so a photo taken at 14:05:09 gets 020509 as
            // its time part.
            String cameraImageName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

            // The authority is the package name plus ".fileprovider" and must match the provider
            // the app declares; the camera app writes the full image to this URI.
            cameraImageUri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", new File(cameraImagePath + cameraImageName));

            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Grants the camera app write access to cameraImageUri for this capture.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            Intent content = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            Intent fileChooser = Intent.createChooser(content, "选择操作");
            // EXTRA_INITIAL_INTENTS places the camera entry beside the gallery apps that answer
            // the pick intent.
            fileChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});

            // Because true is returned below, whatever handles request code 10000 has to call
            // filePathCallback once, with null if nothing was picked.
            this.activity.startActivityForResult(fileChooser, 10000);

        } else {

            //没有权限，动态请求授权

            boolean shouldShowRequestPermissionRationale = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission)) {
                    shouldShowRequestPermissionRationale = true;
                    break;
                }
            }

            // Asks again while the system still offers a rationale, or on the first try; otherwise
            // it shows the dialog that leads to the settings page.
            if (shouldShowRequestPermissionRationale || firstRequest) {
                //申请授权
                ActivityCompat.requestPermissions(this.activity, permissions, 600);
                firstRequest = false;
            } else {
                //引导用户开启权限
                showSettingsDialog(this.activity);
            }
            // False tells the WebView this client will not answer the callback, so the page gets
            // no file this time and has to ask again once access is granted.
            return false;
        }

        return true;
    }

    public static void showSettingsDialog(final Context context) {

        // Cancels an earlier dialog so repeated denials do not stack prompts.
        if (permissionDialog != null) {
            permissionDialog.cancel();
            permissionDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage("权限被拒绝，是否需要去设置权限页面");
        builder.setPositiveButton("去设置", (dialog, which) -> openAppSettings(context, dialog, which));
        permissionDialog = builder.create();
        permissionDialog.show();

    }

    public static void openAppSettings(final Context context, DialogInterface dialog, int which) {

        dialog.cancel();

        // The cast requires the context given to showSettingsDialog to be an Activity.
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // These flags keep the settings screen out of the back stack and the recents list after
        // the user leaves it; request code 200 identifies the return.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivityForResult(intent, 200);
    }
}
