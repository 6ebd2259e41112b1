package unnamed;

import com.google.zxing.DecodeHintType;
import com.king.zxing.DecodeFormatManager;

import java.util.Map;

/** Barcode formats the scanner decodes, as zxing decode hints. */
public class ScanFormats {
    public static final Map<DecodeHintType, Object> QR_CODE = DecodeFormatManager.QR_CODE_HINTS;
}
