/*
 * A static table from name to H5 handler. Registering a name again replaces its handler, and find
 * gives null for an unknown name.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class JsHandlerRegistry {
    public static final Map<String, JsHandler> handlers = new HashMap<>();

    public static void register(String type, JsHandler handler) {
        handlers.put(type, handler);
    }

    public static JsHandler find(String type) {
        return handlers.get(type);
    }
}
