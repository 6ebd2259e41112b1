/*
 * Sorts the device into MIUI, Flyme or Other from two build fields. The display check runs first,
 * so it wins when both fields match.
 */
package unnamed;

import android.os.Build;

/** The vendor system the device runs, for the status bar's vendor hooks. */
public enum RomTypeDetector {
    MIUI, Flyme, Other;

    public static RomTypeDetector detect() {
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) return Flyme;
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) return MIUI;
        return Other;
    }
}
