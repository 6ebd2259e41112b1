package unnamed;

import com.google.zxing.DecodeHintType;
import com.king.zxing.DecodeConfig;

import java.util.Map;

/** Decode options of the QR screen: formats, plus the camera settings it states. */
public class ScanOptions extends DecodeConfig {
    public boolean beep;
    public float zoom;
    public int cameraId;
    public int orientation;

    public ScanOptions setFormats(Map<DecodeHintType, Object> formats) {
        setHints(formats);
        return this;
    }

    @Override
    public ScanOptions setFullAreaScan(boolean fullAreaScan) {
        super.setFullAreaScan(fullAreaScan);
        return this;
    }

    public ScanOptions setAreaRatio(float ratio) {
        setAreaRectRatio(ratio);
        return this;
    }

    public ScanOptions setVerticalOffset(int offset) {
        setAreaRectVerticalOffset(offset);
        return this;
    }

    public ScanOptions setHorizontalOffset(int offset) {
        setAreaRectHorizontalOffset(offset);
        return this;
    }

    public ScanOptions setBeep(boolean beep) {
        this.beep = beep;
        return this;
    }

    public ScanOptions setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScanOptions setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public ScanOptions setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }
}
