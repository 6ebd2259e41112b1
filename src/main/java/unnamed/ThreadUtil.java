/*
 * Holds one lazily created, process-wide thread pool sized from the CPU count. Tasks are submitted
 * through it, and tasks still queued can be withdrawn. release shuts the pool down and clears the
 * singleton, so the next getInstance builds a fresh pool.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    public static volatile ThreadUtil instance;
    public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    public ExecutorService executor = null;

    public ThreadUtil() {
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // Core size equals the CPU count, e.g. 4 cores gives 4 core and 8 max; with the unbounded
        // queue, tasks beyond the core threads wait in the queue.
        executor = new ThreadPoolExecutor(cpuNum, cpuNum * 2, 10, TimeUnit.SECONDS, workQueue, new NamedThreadFactory("AMapThreadUtil"), new ThreadPoolExecutor.AbortPolicy());
    }

    public static ThreadUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadUtil.class) {
                if (instance == null) {
                    instance = new ThreadUtil();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            try {
                instance.executor.shutdownNow();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            instance.executor = null;
            instance = null;
        }
    }

    public final void removeTask(Runnable item) {
        try {
            if (workQueue == null) {
                return;
            }
            // Removes only a task still waiting in the queue; one already running is unaffected.
            workQueue.remove(item);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    public final void submitTask(Runnable task) {
        try {
            // After release the old instance's executor is null, so its tasks are dropped; a
            // rejected task throws, and the catch only prints it.
            if (executor == null) {
                return;
            }
            executor.execute(task);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
