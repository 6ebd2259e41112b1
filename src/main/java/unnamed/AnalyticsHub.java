/*
 * Holds one process-wide set of three ServiceClient handlers, created lazily on the first
 * getInstance call. The constructor takes each handler from the configured ServiceDefaults when
 * that one is non-null, and otherwise builds it with the matching static factory. getInstance
 * publishes the hub through a compare-and-set on the shared AtomicReference, so concurrent callers
 * all end up with the same hub. shutdown stops whichever handlers support it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AnalyticsHub {

    public static final AtomicReference<AnalyticsHub> instance = new AtomicReference<>();

    public final ServiceClient primaryHandler;
    public final ServiceClient secondaryHandler;
    public final ServiceClient tertiaryHandler;

    public AnalyticsHub() {
        ServiceDefaults def = ConfigHolder.getInstance().getServiceDefaults();
        // 主处理器赋值
        ServiceClient primary = def.getPrimaryHandler();
        if (primary != null) {
            primaryHandler = primary;
        } else {
            primaryHandler = ServiceDefaults.createPrimaryHandler();
        }
        // 次处理器赋值
        ServiceClient secondary = def.getSecondaryHandler();
        if (secondary != null) {
            secondaryHandler = secondary;
        } else {
            secondaryHandler = ServiceDefaults.createSecondaryHandler();
        }
        // 三方处理器赋值
        ServiceClient tertiary = def.getTertiaryHandler();
        if (tertiary != null) {
            tertiaryHandler = tertiary;
        } else {
            tertiaryHandler = ServiceDefaults.createTertiaryHandler();
        }
    }

    public static AnalyticsHub getInstance() {
        for (; ; ) {
            // Fast path: once a hub is published it is returned without constructing anything.
            AnalyticsHub hub = instance.get();
            if (hub != null) {
                return hub;
            }
            hub = new AnalyticsHub();
            // Only the first successful compare-and-set publishes its hub. A thread that loses
            // shuts down its own hub and loops, then reads the winner on the next pass.
            if (instance.compareAndSet(null, hub)) {
                return hub;
            } else {  // Another thread beat us to initialize a cached instance
                // Shutdown the one we just initialized but is never gonna be used.
                hub.shutdown();
            }
        }
    }

    public static ServiceClient getSecondaryHandler() {
        return getInstance().secondaryHandler;
    }

    /*
     * 关闭资源执行器
     */
    public synchronized void shutdown() {
        // Handlers that do not implement ShutdownCapable are left as they are.
        if (primaryHandler instanceof ShutdownCapable) {
            ((ShutdownCapable) primaryHandler).shutdown();
        }
        if (secondaryHandler instanceof ShutdownCapable) {
            ((ShutdownCapable) secondaryHandler).shutdown();
        }
        if (tertiaryHandler instanceof ShutdownCapable) {
            ((ShutdownCapable) tertiaryHandler).shutdown();
        }
    }

}
