/*
 * Builds one Retrofit client lazily and rebuilds it whenever baseUrl has changed since the last
 * build, then makes service proxies from it. An interceptor reads UserStore's token when each
 * request is sent, so login and logout take effect without a rebuild. Callbacks are posted to the
 * main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Makes the app API's Retrofit services; the logged-in user's token goes with every request. */
public class ServiceFactory {
    /** The app API's address; a setting, pointed elsewhere before the first request. */
    public static String baseUrl = "https://api.app.example/";
    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized <T> T create(Class<T> service) {
        // Example: after baseUrl changes, the next create call sees that it differs from
        // retrofitUrl and builds a new client. Services made earlier keep the old address.
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        String token = UserStore.getToken();
                        return chain.proceed(token == null ? chain.request()
                                : chain.request().newBuilder().header("token", token).build());
                    })
                    .build();
            Handler main = new Handler(Looper.getMainLooper());
            // Retrofit rejects a base URL that does not end in a slash, so any new baseUrl must
            // keep one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitUrl = baseUrl;
        }
        return retrofit.create(service);
    }
}
