/*
 * Builds an OkHttp interceptor that logs each call's method, URL and status code.
 */
package unnamed;

import okhttp3.Interceptor;

public class LoggingInterceptor {
    /** Logs each request and the status it gets. */
    public static Interceptor create() {
        return chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            // The line is logged after the response arrives, so a call that throws is not logged.
            Logger.log(chain.request().method() + " " + chain.request().url() + " -> " + response.code());
            return response;
        };
    }
}
