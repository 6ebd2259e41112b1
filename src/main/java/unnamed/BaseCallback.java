/*
 * Adapts Retrofit's two callbacks into a fixed sequence of overridable hooks, each empty by
 * default. Every response or failure runs exactly one branch, then onFinish and onComplete in that
 * order, so work that must happen either way belongs there.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request's callback with hooks a screen overrides as it needs: a 2xx answer goes to onSuccess
 * and onResult (each checks the response itself); another answer or a failed request is toasted
 * and goes to onFailed; all end with onFinish and onComplete.
 */
public class BaseCallback<T> implements Callback<T> {
    public final Context context;

    public BaseCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only the HTTP status is checked: an envelope carrying an error code inside a 2xx answer
        // still reaches onSuccess.
        if (response.isSuccessful()) {
            onSuccess(call, response);
            onResult(call, response);
        } else {
            ErrorToaster.showResponseError(response, null);
            onFailed();
        }
        onFinish();
        onComplete();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A failure is toasted only when the context is an Activity; other contexts go straight to
        // the hooks.
        if (context instanceof Activity) {
            ErrorToaster.showError((Activity) context, t);
        }
        onFailed();
        onFinish();
        onComplete();
    }

    public void onSuccess(Call<T> call, Response<T> response) {
    }

    public void onResult(Call<T> call, Response<T> response) {
    }

    /** The request failed: no answer came, or one that is not 2xx. */
    public void onFailed() {
    }

    public void onFinish() {
    }

    public void onComplete() {
    }
}
