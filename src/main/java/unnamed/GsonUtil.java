/*
 * One shared Gson serves both directions. Gson instances are thread-safe, so sharing one needs no
 * lock.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonUtil {
    public static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** null when the text is not that JSON. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // JsonSyntaxException, thrown for malformed text or a type mismatch, is a
            // JsonParseException and so ends here too.
            return null;
        }
    }
}
