/*
 * Gives the rest of the code a readable File for a photo Uri, and gives back a file Uri for a
 * File. Content Uris are copied into the app cache under a FileNameUtil name. This needs
 * ModuleInitializer to have stored the application first.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Uri and File conversions for photos: file Uris map to their path, content Uris are copied to the cache. */
public class FileProviderUtils {
    public static File getFileFromUri(Uri uri) {
        if (uri == null) return null;
        // A file Uri already names a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(ApplicationHolder.getApplication().getCacheDir(), FileNameUtil.newName() + ".jpg");
        try (InputStream in = ApplicationHolder.getApplication().getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // On an IOException the trace is printed and the cache file is still returned.
            e.printStackTrace();
        }
        return file;
    }

    public static Uri getUriFromFile(File file) {
        return Uri.fromFile(file);
    }
}
