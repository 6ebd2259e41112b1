package unnamed;

import android.app.Activity;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request's callback with hooks a screen overrides as it needs: every answer goes to onSuccess
 * and onResult (each checks the response itself), a failed request is toasted and goes to
 * onStart; both end with onFinish and onComplete.
 */
public class BaseCallback<T> implements Callback<T> {
    public final Context context;

    public BaseCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
        onResult(call, response);
        onFinish();
        onComplete();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (context instanceof Activity) {
            ErrorToaster.showError((Activity) context, t);
        }
        onStart();
        onFinish();
        onComplete();
    }

    public void onSuccess(Call<T> call, Response<T> response) {
    }

    public void onResult(Call<T> call, Response<T> response) {
    }

    /** The request failed before any answer came. */
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onComplete() {
    }
}
