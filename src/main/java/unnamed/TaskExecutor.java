/*
 * Holder idiom: the cached pool is created when Holder is first touched. It starts threads on
 * demand and reuses idle ones.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background thread for the pay SDK's requests. */
public class TaskExecutor {
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static class Holder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();
    }
}
