package unnamed;

/** The scanner's camera controls the QR screen uses. */
public interface ScanCameraControl {
    void enableTorch(boolean torch);
}
