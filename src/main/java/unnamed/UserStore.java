/*
 * Keeps the logged-in user both in memory and as JSON in a private preferences file. init loads it
 * back at start-up, saveLoginData updates both copies, and clear wipes both. saveLoginData writes
 * through the preferences that init opened, so init must run first. ServiceFactory's interceptor
 * calls getToken on every request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.rczyclientapp.model.LoginData;
import com.google.gson.Gson;

/** The logged-in user (the login answer with its token), kept in preferences. */
public class UserStore {
    public static final String KEY_USER = "login_data";
    public static SharedPreferences preferences;
    public static LoginData user;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("user_store", Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_USER, null);
        user = json == null ? null : new Gson().fromJson(json, LoginData.class);
    }

    public static void saveLoginData(LoginData data) {
        user = data;
        // apply writes to disk in the background. The in-memory user is set first, so readers see
        // it at once.
        preferences.edit().putString(KEY_USER, new Gson().toJson(data)).apply();
    }

    public static LoginData getUser() {
        return user;
    }

    /** The token sent with every request, null when nobody is logged in. */
    public static String getToken() {
        return user == null ? null : user.token;
    }

    public static void clear(Context context) {
        user = null;
        // The file is reopened from the given context rather than through the stored preferences,
        // so clear works even before init.
        context.getApplicationContext().getSharedPreferences("user_store", Context.MODE_PRIVATE)
                .edit().remove(KEY_USER).apply();
    }
}
