/*
 * Runs a Callable on a shared cached thread pool and posts its outcome to the main looper, so
 * callbacks may touch views. A null result or any Throwable, Errors included, goes to onError.
 * Exceptions thrown by the callbacks themselves are not caught here.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a task off the main thread and hands its result to the callback on the main thread. */
public class AsyncRunner {
    /**
     * Cached pool: idle threads are reused and new ones are made on demand, with no upper bound.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onSuccess(T t);

        void onError(Throwable e);
    }

    public static <T> void run(Callable<T> task, Callback<T> callback) {
        executor.execute(() -> {
            try {
                T result = task.call();
                // A task that yields nothing (no image decoded) fails rather than handing on null
                if (result == null) throw new IllegalStateException("no result");
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Throwable e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }
}
