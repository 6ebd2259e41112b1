/*
 * Creates new empty image files with unique names. createTempFile adds random digits after the
 * prefix and timestamp, e.g. IMG_<millis>_<digits>.jpg, and creates the file, so two calls in the
 * same millisecond still get different files.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** New, empty image files: photos in the app's pictures folder, crops in its cache (both shared by its FileProvider). */
public class CacheFileUtils {
    public static File createPhotoFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used then.
        return create(dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES), "IMG_", ".jpg");
    }

    public static File createCropFile(Context context) {
        return create(context.getCacheDir(), "CROP_", ".png");
    }

    public static File create(File dir, String prefix, String suffix) {
        dir.mkdirs();
        try {
            return File.createTempFile(prefix + System.currentTimeMillis() + "_", suffix, dir);
        } catch (IOException e) {
            // The result of mkdirs is not checked; a directory that can't be made shows up here as
            // the wrapped IOException.
            throw new IllegalStateException("cannot create a file in " + dir, e);
        }
    }
}
