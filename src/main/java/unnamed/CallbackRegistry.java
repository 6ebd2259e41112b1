/*
 * Holds one static map of the wallet SDK's callbacks, created together with the singleton on the
 * first getInstance call; before that call callbacks is null.
 */
package unnamed;

import cn.lorlavel.reapalLib.OnRbPayCallback;

import java.util.HashMap;
import java.util.Map;

/** Keeps the wallet SDK's callbacks across the activity boundary, keyed by page path. */
public class CallbackRegistry {
    public static Map<String, OnRbPayCallback> callbacks;
    private static CallbackRegistry instance;

    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
            callbacks = new HashMap<>();
        }
        return instance;
    }

    /**
     * An unknown key gives null.
     */
    public OnRbPayCallback get(String key) {
        return callbacks.get(key);
    }
}
