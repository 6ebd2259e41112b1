/*
 * An empty per-screen set-up hook that BaseCompatActivity calls.
 */
package unnamed;

/**
 * Set-up each screen runs when it is created (BaseCompatActivity.onCreate). The app needs none beyond what
 * MyApp does at process start, so this does nothing.
 */
public class AppSetup {
    public static void init() {
    }
}
