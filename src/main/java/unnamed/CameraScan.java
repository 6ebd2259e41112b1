/*
 * Names the scanner operations the QR screen uses, on top of zxing-lite's camera control.
 */
package unnamed;

import android.view.View;

import com.google.zxing.Result;
import com.king.zxing.ICameraControl;
import com.king.zxing.analyze.Analyzer;

/** The QR screen's camera scanner: preview, frame analysis and torch, with a listener for the result. */
public interface CameraScan extends ICameraControl {

    interface CameraScanListener {
        /** A code was read from a frame. */
        boolean onScanResultCallback(Result result);

        /** The camera can't start: its permission is missing. */
        void initPermission();
    }

    void setScanListener(CameraScanListener listener);

    void setAutoZoom(boolean autoZoom);

    void setFlashlightView(View view);

    void startCamera();

    void setOnlyDecodeScanBox(boolean onlyScanBox);

    /**
     * Returns zxing-lite's CameraScan, so DefaultCameraScan's own methods with these signatures
     * fulfil this interface without overrides.
     */
    com.king.zxing.CameraScan setAnalyzer(Analyzer analyzer);

    com.king.zxing.CameraScan setAnalyzeImage(boolean analyze);
}
