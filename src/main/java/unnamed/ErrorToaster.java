/*
 * Turns request failures into toasts by classifying the Throwable and, in one method, the Retrofit
 * response code. Both methods post to the shared main-thread handler, so they can be called from
 * any thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.Response;

public class ErrorToaster {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 根据 Throwable 分类展示提示
     */
    public static void showError(final Activity activity, Throwable error) {
        mainHandler.post(() -> {
            if (error instanceof IOException) {
                ToastUtils2.show("网络异常");
            } else if (!(error instanceof JsonSyntaxException)) {
                ToastUtils2.show("服务器异常");
            }
        });
    }

    /**
     * 根据 Response 和 Throwable 分类展示
     */
    public static void showResponseError(final Response<?> response, Throwable error) {
        mainHandler.post(() -> {
            if (error instanceof IOException) {
                ToastUtils2.show("网络异常");
            } else if (error instanceof JsonSyntaxException) {
                // 数据解析异常不提示
            }
            // This check runs whatever the throwable is, so both toasts can appear.
            if (response != null && response.code() == 500) {
                ToastUtils2.show("服务器异常");
            }
        });
    }

    public static class EmptyHolder {}
}
