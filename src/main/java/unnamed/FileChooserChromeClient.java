/*
 * Connects a WebView page to the hosting activity for four things: file uploads with an added
 * camera option, fullscreen custom views, geolocation prompts and camera or microphone capture
 * requests. onShowFileChooser stores the page's callback and a camera output URI in fields. The
 * activity must pass its onActivityResult data to handleActivityResult, which hands it to
 * deliverFileChooserResult. That method answers the callback once and then clears it. Custom views
 * are attached to the activity's content frame and detached again in onHideCustomView.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FileChooserChromeClient extends WebChromeClient {
    public Activity activity;
    public View customView;
    public ViewGroup contentView;
    /**
     * Non-null only while a chooser launched by onShowFileChooser is waiting for its answer;
     * deliverFileChooserResult resets it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Target file the camera app is told to write; it is also the fallback answer when a
     * successful result carries no data URI.
     */
    public Uri cameraImageUri;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
        this.contentView = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * requestCode is not examined. Whether a pending callback exists decides if the result is
     * consumed, so results arriving with nothing pending are dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        deliverFileChooserResult(resultCode, data);
    }

    /**
     * 授权给JS直接使用户定位
     */

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Permission is granted only when the app holds fine location and location services are
        // on. retain is false, so the decision is not remembered for the origin.
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && GeoUtils.isLocationEnabled(activity)) {
            callback.invoke(origin, true, false);
        } else {
            // With location services off, the user is sent to the app settings, and the callback
            // is left unanswered.
            if (!GeoUtils.isLocationEnabled(activity)) {
                SettingsNavigator.openAppSettings(activity);
                return;
            }
            PermissionRequest2 request = PermissionUtils.request(activity);
            request.requestCode(RequestCodes.LOCATION);
            request.permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            request.request();
            // The runtime request is asynchronous, so this prompt is denied now; the page has to
            // ask again after the user grants access.
            callback.invoke(origin, false, false);
        }
    }

    /**
     * 隐藏webview上面额自定义ｖｉｅｗ
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Only acts if a view was shown earlier, and it restores the free orientation that
        // onShowCustomView replaced with landscape.
        if (customView != null) {
            contentView.removeView(customView);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Grants only camera and microphone capture, and only those the app itself holds; anything
     * else, or nothing to grant, is denied.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        List<String> granted = new ArrayList<>();
        for (String resource : request.getResources()) {
            // && binds tighter than ||, so each resource is paired with its own Android permission
            // check.
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) && PermissionUtils.hasPermissions(activity, Manifest.permission.CAMERA)
                    || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) && PermissionUtils.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                granted.add(resource);
            }
        }
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // The page's fullscreen view is laid over the activity content, and landscape is forced
        // until onHideCustomView.
        contentView.addView(view);
        customView = view;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 上传文件事件响应
     */

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        String[] permissions;
        // Android 13 and later use the granular media read permissions; earlier releases use the
        // storage pair. Camera is needed in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // fileChooserParams is not consulted; the picker always offers images plus a camera
        // capture.
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            this.filePathCallback = filePathCallback;

            // The app's pictures folder, shared with the camera app through the app's FileProvider.
            String captureImagePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
            // The name comes from the current time, so each launch writes a new file in the app's
            // pictures directory.
            String cameraFileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            Uri captureImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(captureImagePath + cameraFileName));
            this.cameraImageUri = captureImageUri;
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);

            Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            chooserIntent.setType("image/*");
            Intent intent = Intent.createChooser(chooserIntent, "选择操作");
            // The camera intent is added as an extra first option beside the image pickers inside
            // the system chooser.
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            activity.startActivityForResult(intent, 111);
            // Returning true tells WebView that this client now owns filePathCallback and will
            // answer it.
            return true;
        } else {
            PermissionRequest2 request = PermissionUtils.request(activity);
            request.requestCode(109);
            request.permissions(permissions);
            request.request();
        }
        // When permissions are missing, the callback is not stored, and false tells WebView the
        // request was not handled; the user must try the upload again after granting.
        return false;
    }

    public final void deliverFileChooserResult(int resultCode, Intent data) {
        // A gallery pick returns its URI in data.getData(). A camera capture returns either no
        // intent or one without a URI, in which case the prepared cameraImageUri is delivered.
        if ((Activity.RESULT_OK == resultCode)) {
            // Runs for every successful result, including gallery picks, and always names
            // cameraImageUri.
            notifyMediaScanner();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    filePathCallback.onReceiveValue(results);
                } else {
                    // The camera answers with an intent but no URI: the photo is at cameraImageUri.
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                }
            } else {
                filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
            }
        } else {
            // Answering null reports a cancelled pick to the page, so the page can open the
            // chooser again.
            filePathCallback.onReceiveValue(null);
        }
        // Cleared so handleActivityResult ignores any later result and the callback is never
        // answered twice.
        filePathCallback = null;
    }

    //通知媒体库扫描拍摄的图片
    public final void notifyMediaScanner() {
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(cameraImageUri);
        activity.sendBroadcast(scannerIntent);
    }

}
