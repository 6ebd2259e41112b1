/*
 * Schedules asynchronous calls under two limits: at most maxRequests running in total, and at most
 * maxRequestsPerHost per host. It also tracks synchronous calls for counting and cancellation.
 * enqueue parks a call in readyAsyncCalls, and promoteCalls moves as many as the limits allow into
 * runningAsyncCalls under the dispatcher's lock, then submits them to the executor after releasing
 * it. Every finish removes the call, promotes again, and runs idleCallback when no call of either
 * kind remains.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    public Runnable idleCallback;


    /** 立即运行调用的执行者。 */
    public ExecutorService executorService;

    public Dispatcher() {
    }

    /** 准备执行的异步呼叫。 */
    public final Deque<Call2.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /** 运行异步调用。 包括已取消但尚未完成的调用。 */
    public final Deque<Call2.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /** 运行同步调用。 包括已取消但尚未完成的调用。 */
    public final Deque<Call2> runningSyncCalls = new ArrayDeque<>();

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Core size 0 with a SynchronousQueue means each submission goes straight to an idle
            // thread or to a newly created one. Idle threads exit after 60 seconds.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), ThreadFactories.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    public void enqueue(Call2.AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
        }
        promoteCalls();
    }

    public final boolean promoteCalls() {
        // 检查异步请求总数和主机数量, 将等待执行的请求加入运行的请求
        List<Call2.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<Call2.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                Call2.AsyncCall asyncCall = i.next();

                // Once the total limit is reached no later call can start either, so the scan
                // stops. A per-host limit only skips that call, so calls for other hosts stay
                // eligible.
                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                if (runningCallsForHost(asyncCall) >= maxRequestsPerHost) continue; // 该主机的调用数已达上限.

                i.remove();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            isRunning = runningCallsCount() > 0;
        }
        // 将所有任务添加到线程池进行调度
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            Call2.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(getExecutorService());
        }
        return isRunning;
    }

    /**
     * 正在运行的呼叫数量
     */
    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    /**
     * 相同主机的运行中呼叫次数
     */
    public final int runningCallsForHost(Call2.AsyncCall call) {
        // Reads runningAsyncCalls without locking, so callers must hold the dispatcher's lock, as
        // promoteCalls does. Synchronous calls never count toward a host.
        int result = 0;
        Iterator<Call2.AsyncCall> iterator = runningAsyncCalls.iterator();
        while (iterator.hasNext()) {
            Call2.AsyncCall existingCall = iterator.next();
            if (existingCall.getCall().forWebSocket) continue; // WebSocket 调用不计数
            if (existingCall.host().equals(call.host())) result++;
        }
        return result;
    }

    public synchronized void cancelAll() {
        // Cancelled calls stay in their deques until finish removes them, so they still count
        // toward the limits.
        for (Call2.AsyncCall call : readyAsyncCalls) {
            call.getCall().cancel();
        }

        for (Call2.AsyncCall call : runningAsyncCalls) {
            call.getCall().cancel();
        }

        for (Call2 call : runningSyncCalls) {
            call.cancel();
        }
    }

    /**
     * 异步调用结束时调用
     */
    public void finish(Call2.AsyncCall call) {
        finish(runningAsyncCalls, call);
    }

    /**
     * 同步调用结束时调用
     */
    public void finish(Call2 call) {
        finish(runningSyncCalls, call);
    }

    public final <T> void finish(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // Finishing a call twice, or finishing one never registered, throws AssertionError.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }
        boolean isRunning = promoteCalls();
        // idleCallback was read under the lock but runs outside it, and only when promotion left
        // nothing running.
        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    public synchronized void executed(Call2 call) {
        runningSyncCalls.add(call);
    }
}
