/*
 * Adds the session token as a "token" header to every request made through the OkHttp client that
 * carries this interceptor.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the user's token (UserSession) as the "token" header. */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserSession.getToken();
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any existing "token" value; with no token the request goes out
            // unchanged.
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
