/*
 * Sends JSON, multipart and error-report POST requests through one shared OkHttp client, against a
 * base URL picked from an override or the SDK environment. postMap, postJson and uploadFile each
 * build a request and hand it to enqueueRequest. enqueueRequest parses the reply as BaseModel
 * through the callback's Type and posts success or error to the main thread. reportError sends its
 * message only when a user token exists, and ignores the outcome.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.lorlavel.wzlibrary.WzSdk;
import cn.lorlavel.wzlibrary.model.BaseModel;
import cn.lorlavel.wzlibrary.model.SdkEnv;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求类。
 */
public class ApiClient {
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public static final MediaType jpegMediaType = MediaType.get("image/jpg");
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ApiClient instance;
    /** When set, every request goes to this base (ending in "/") instead of the environment's host. */
    public static String baseUrl;
    /**
     * Built once when the class loads, so every request shares the same interceptors, 30-second
     * timeouts and TLS setup.
     */
    public static OkHttpClient httpClient = createHttpClient();
    /**
     * 返回主线程Handler
     *
     * @return 主线程Handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Wraps the single trust manager from createTrustManager in a TLS context; any setup failure
     * is rethrown unchecked, and createHttpClient catches it.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManager[] tm = {createTrustManager()};
            context.init(null, tm, null);
            return context.getSocketFactory();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Takes only the first manager and casts it to X509TrustManager; a different type
            // fails the cast and surfaces as a RuntimeException.
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        AuthInterceptor authInterceptor = new AuthInterceptor();
        // OkHttp runs application interceptors in the order they are added, so logging sees the
        // request as AuthInterceptor left it.
        httpBuilder.addInterceptor(authInterceptor);
        httpBuilder.addInterceptor(LoggingInterceptor.create());
        httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpBuilder.readTimeout(30, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        try {
            // If the TLS pieces throw, the catch keeps the builder's default socket factory and
            // the client is still built.
            httpBuilder.sslSocketFactory(createSslSocketFactory(), createTrustManager());
        } catch (Exception ignore) {
        }
        return httpBuilder.build();
    }

    /**
     * An explicit baseUrl always wins; otherwise DEBUG and UAT get their own hosts and any other
     * environment gets the production one. Callers append a relative path, e.g. "x/y" gives base +
     * "x/y".
     */
    public final String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        if (WzSdk.getEnv() == SdkEnv.DEBUG) {
            return "https://test.service.example:9999/api/";
        } else if (WzSdk.getEnv() == SdkEnv.UAT) {
            return "http://203.0.113.77:31456/";
        }
        return "https://api.service.example/";
    }

    public void reportError(String location, String msg) {
        // Without a token nothing is sent, so reports made before login are dropped.
        if (TextUtils.isEmpty(UserSession.getToken())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "10");
        // Builds the info text, e.g. location "init" and msg "fail" give "[SDK-Android] - [init]
        // fail".
        map.put("info", String.format("[SDK-Android] - [%s]  %s", location, msg));
        RequestBody body = RequestBody.create(jsonMediaType, GsonUtil.toJson(map));
        Request.Builder builder = new Request.Builder();
        builder.url(getBaseUrl() + "synchronous/errorInfo/createInfo");
        builder.post(body);
        Request request = builder.build();
        Call call = httpClient.newCall(request);
        // Fire-and-forget: failures are ignored, and a response is only closed to release its
        // connection.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                response.close();
            }
        });
    }

    public <T> void postMap(final String url, HashMap<String, String> reqParam, ApiCallback<T> callback) {
        // Serializes the map to a JSON object and delegates, so it shares postJson's base URL and
        // callback handling.
        String json = GsonUtil.toJson(reqParam);
        postJson(url, json, callback);
    }

    public <T> void postJson(String url, String jsonString, ApiCallback<T> callback) {
        RequestBody body = RequestBody.create(jsonMediaType, jsonString);
        Request.Builder builder = new Request.Builder();
        builder.url(getBaseUrl() + url);
        builder.post(body);
        Request request = builder.build();
        enqueueRequest(request, callback);
    }

    public <T> void uploadFile(final String url, HashMap<String, String> reqParam, String fieldName, File uploadFile, ApiCallback<T> callback) {
        MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file part is always labeled image/jpg, whatever the file holds.
        RequestBody fileBody = RequestBody.create(jpegMediaType, uploadFile);
        formBuilder.addFormDataPart(fieldName, uploadFile.getName(), fileBody);
        // Extra text fields are optional; a null map sends only the file part.
        if (reqParam != null) {
            for (Map.Entry<String, String> entry : reqParam.entrySet()) {
                formBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(getBaseUrl() + url);
        requestBuilder.post(formBuilder.build());

        enqueueRequest(requestBuilder.build(), callback);
    }

    /**
     * Runs the call on OkHttp's threads and posts every outcome through the main-thread Handler,
     * so callbacks may touch UI.
     */
    public final <T> void enqueueRequest(Request request, ApiCallback<T> callback) {
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network failures reach onError as code "500" with the exception's message.
                ApiClient.getMainHandler().post(() -> callback.onError("500", e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // When the response is not successful or has no body, the callback gets "500".
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body and closes it, so this path needs no explicit
                    // close.
                    String content = response.body().string();
                    // callback.getType() supplies the Type that Gson uses to build the
                    // BaseModel<T>.
                    BaseModel<T> result = GsonUtil.fromJson(content, (Type) callback.getType());

                    // Only code "0000" counts as success; any other code, e.g. "1001", passes the
                    // server's own code and msg to onError.
                    if (result != null && result.code.equals("0000")) {
                        ApiClient.getMainHandler().post(() -> callback.onSuccess(result.data));
                    } else {
                        // A body that parses to null falls back to "500" with a generic failure
                        // message.
                        String code = result == null ? "500" : result.code;
                        String msg = result == null ? "请求失败" : result.msg;
                        ApiClient.getMainHandler().post(() -> callback.onError(code, msg));
                    }
                } else {
                    // The body is never read on this path, so the response is closed here.
                    response.close();
                    ApiClient.getMainHandler().post(() -> callback.onError("500", "服务器异常"));
                }
            }
        });
    }
}
