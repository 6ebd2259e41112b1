/*
 * Loads the build properties file on first use and answers later lookups from that loaded copy.
 * getInstance is synchronized, so only one load runs at a time. If the load throws, instance stays
 * null and the next call tries again.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/** The system's build properties, read once from /system/build.prop. */
public class SystemPropertyReader {
    private static SystemPropertyReader instance;
    private final Properties properties = new Properties();

    private SystemPropertyReader() throws IOException {
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public static synchronized SystemPropertyReader getInstance() throws IOException {
        if (instance == null) {
            instance = new SystemPropertyReader();
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
