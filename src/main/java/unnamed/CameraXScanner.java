/*
 * Adapts zxing-lite's DefaultCameraScan to this app's CameraScan interface, mostly by forwarding
 * to the library's own setters. setScanListener should come before startCamera, since startCamera
 * reports a missing permission to the listener and does nothing if none is set.
 */
package unnamed;

import android.Manifest;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.king.zxing.DefaultCameraScan;

/** The QR screen's scanner on CameraX, through zxing-lite's DefaultCameraScan. */
public class CameraXScanner extends DefaultCameraScan implements CameraScan {
    public final FragmentActivity activity;
    public CameraScanListener listener;
    /** Read by nothing here: the analysed area is the one the analyzer's DecodeConfig sets (setFullAreaScan). */
    public boolean onlyDecodeScanBox;

    public CameraXScanner(FragmentActivity activity, PreviewView previewView) {
        super(activity, previewView);
        this.activity = activity;
    }

    /** The listener handles every result (the screen sets its own result and closes). */
    @Override
    public void setScanListener(CameraScanListener listener) {
        this.listener = listener;
        setOnScanResultCallback(result -> {
            // The listener's own return value is dropped; true is always passed back to the
            // library.
            listener.onScanResultCallback(result);
            return true;
        });
    }

    @Override
    public void setAutoZoom(boolean autoZoom) {
        setNeedAutoZoom(autoZoom);
    }

    @Override
    public void setFlashlightView(View view) {
        bindFlashlightView(view);
    }

    /** Without the camera permission the listener is asked for it instead. */
    @Override
    public void startCamera() {
        // Checked on every start, so a permission granted later takes effect on the next
        // startCamera call.
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.CAMERA)) {
            super.startCamera();
        } else if (listener != null) {
            listener.initPermission();
        }
    }

    @Override
    public void setOnlyDecodeScanBox(boolean onlyScanBox) {
        onlyDecodeScanBox = onlyScanBox;
    }
}
