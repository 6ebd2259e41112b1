/*
 * Keeps a static CrashReporter that the static report method forwards to. report does nothing at
 * all while the instance field is null.
 */
package unnamed;

public class CrashReporter {

    public static CrashReporter instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public boolean enabled = true;
    
    public void start() {
        throw null;
    }

    
    public void logException(Throwable throwable, int severity, String tag, String message) {
        throw null;
    }
    
    public void logCustomEvent(PayConfig config, String eventName, String messageId) {
        throw null;
    }

    public static void report(Throwable e, String tag, String message) {
        CrashReporter instance = CrashReporter.instance;
        if (instance != null) {
            // Static reports always pass severity 1.
            instance.logException(e, 1, tag, message);
        }
    }

    
    public void setUploadEnabled(PayConfig config, boolean enabled) {
        throw null;
    }
}
