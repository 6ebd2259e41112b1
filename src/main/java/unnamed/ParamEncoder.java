/*
 * Turns the launch parameters into a JSON object. Gson's default settings leave out null values.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.HashMap;

public class ParamEncoder {
    /** The launch parameters as the page's args: a JSON object. */
    public static String encode(HashMap<String, String> params) {
        return new Gson().toJson(params);
    }
}
