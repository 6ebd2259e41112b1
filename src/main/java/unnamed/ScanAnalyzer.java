package unnamed;

import com.king.zxing.analyze.MultiFormatAnalyzer;

/** Decodes camera frames with the formats of its ScanOptions. */
public class ScanAnalyzer extends MultiFormatAnalyzer {
    public ScanAnalyzer(ScanOptions options) {
        super(options);
    }
}
