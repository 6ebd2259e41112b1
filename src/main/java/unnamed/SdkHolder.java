/*
 * Lazy singleton: the first get call fixes the context, and later calls return the same holder
 * whatever context they pass.
 */
package unnamed;

import android.content.Context;

/** The app-wide SDK context, made once from the application context. */
public class SdkHolder {
    public static SdkHolder instance;
    public final Context context;

    public SdkHolder(Context context) {
        this.context = context;
    }

    /**
     * synchronized, so two threads cannot each build a holder.
     */
    public static synchronized SdkHolder get(Context context) {
        if (instance == null) {
            instance = new SdkHolder(context.getApplicationContext());
        }
        return instance;
    }
}
