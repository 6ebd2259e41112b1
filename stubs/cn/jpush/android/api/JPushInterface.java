package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface (JPush is not served here): push can't be had, so it keeps what the
 * app set up (debug mode, smart push, the context once started) for the code and tests to read. Only the members the app calls.
 */
public class JPushInterface {
    public static boolean debugMode;
    public static boolean smartPushEnabled = true;
    public static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        smartPushEnabled = enable;
    }

    /** Starts push for the app: refused (stays null) until the user's consent is given to JCollectionAuth. */
    public static void init(Context context) {
        // JPush's own init starts its push service; this stub starts nothing and only records the
        // application context.
        if (cn.jiguang.api.utils.JCollectionAuth.authorized) {
            JPushInterface.context = context.getApplicationContext();
        }
    }
}
