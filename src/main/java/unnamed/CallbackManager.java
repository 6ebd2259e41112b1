/*
 * Holds one static map of the credit SDK's callbacks, created together with the singleton on the
 * first getInstance call. Reading callbacks before that call finds null, and only getInstance is
 * synchronized, not the map.
 */
package unnamed;

import fr.velrilio.rhhlface.frReapalLib.OnRbFrCallback;

import java.util.HashMap;
import java.util.Map;

/** Keeps the credit SDK's callbacks across the activity boundary, keyed by page path. */
public class CallbackManager {
    public static Map<String, OnRbFrCallback> callbacks;
    private static CallbackManager instance;

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
            callbacks = new HashMap<>();
        }
        return instance;
    }
}
