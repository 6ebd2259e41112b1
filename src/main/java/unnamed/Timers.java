/*
 * Task pairs work that may throw with a result hook. cancel only raises a volatile flag that other
 * threads can see; nothing here stops the work.
 */
package unnamed;

import androidx.annotation.Nullable;

/** Background work that hands its result back, and can be cancelled. */
public class Timers {

    public abstract static class Task<T> {
        public volatile boolean cancelled;

        public abstract T call() throws Throwable;

        public abstract void onResult(@Nullable T result);

        /** Marks the task cancelled; its result is then of no use. */
        public void cancel() {
            cancelled = true;
        }
    }
}
