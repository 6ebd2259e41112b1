package me.jessyan.autosize;

import android.content.Context;

/**
 * Stand-in for AndroidAutoSize's AutoSize (not served here). The library scales each screen to a design
 * width; here screens keep the device's own density, and only the set-up is kept.
 */
public class AutoSize {
    public static Context context;

    public static void initCompatMultiProcess(Context context) {
        // Only the application context is stored; AndroidAutoSize's own initCompatMultiProcess
        // also registers activity lifecycle callbacks that apply its density settings.
        AutoSize.context = context.getApplicationContext();
    }
}
