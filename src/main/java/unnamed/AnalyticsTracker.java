/*
 * Keeps one process-wide tracker holding the application context and a key decoded once at
 * construction. reportEvent sends that key and then the given string to the analytics SDK instance
 * for the same context.
 */
package unnamed;

import android.content.Context;

public class AnalyticsTracker {
    public static AnalyticsTracker instance;
    public final Context appContext;
    public final String decodedKey;

    public AnalyticsTracker(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity passed in.
        appContext = context.getApplicationContext();
        String encodedKey = "RYW1hcF9kZXZpY2VfYWRpdQ";
        decodedKey = StringDecoder.asString(StringCodec.decode(encodedKey));
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }

    public final void reportEvent(String str) {
        AnalyticsSdk.getInstance(appContext).setKey(decodedKey);
        AnalyticsSdk.getInstance(appContext).setValue(str);
    }
}
