/*
 * Chooses a pictures folder, creating it if needed, and names a new JPEG file inside it; the file
 * itself is not created here.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PhotoFileHelper {
    /** A new, unique image file in the app's pictures folder (covered by the app's FileProvider). */
    public static File createPhotoFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so a folder in
        // internal storage is used instead.
        if (dir == null) dir = new File(context.getFilesDir(), "Pictures");
        dir.mkdirs();
        return new File(dir, "IMG_" + FileNameUtil.newName() + ".jpg");
    }
}
