/*
 * Prepares photos with static, stateless helpers: read the EXIF rotation, decode a sampled-down
 * bitmap, rotate it, draw text lines on it, then write a JPEG compressed until it fits a size cap.
 * The decode, watermark and cap-bound save steps each produce a new bitmap or file, so callers
 * chain them in that order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Photo helpers: EXIF rotation, bounded decoding, watermark, and saving under a size cap. */
public class BitmapUtils {

    public static int readPictureDegree(String path) {
        try {
            // Only the three rotations are mapped; mirrored and transposed orientations, and a
            // file that can't be read, give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 the result's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the image at uri, sampled down to fit maxWidth x maxHeight. */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the stream is then spent, so the image is
        // opened again for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Doubles the sample while halving once more would still reach a bound, so each side ends
        // under twice its bound. E.g. 4000x3000 with 1000x1000: halvings to 2000 and to 1000 still
        // reach it, 500 doesn't, so sample 4 gives 1000x750. The bounds must be positive; with 0
        // the condition never turns false.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // If the bounds pass found no image, outWidth is -1, no sampling happens and this
            // returns null.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Draws the lines at the bottom left, one under the other, text size in dp. */
    public static Bitmap addTextWatermark(Bitmap bitmap, List<String> lines, int textSizeDp, int color) {
        // Drawing happens on a mutable ARGB_8888 copy; the given bitmap is left untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 0 is read as no colour given, so white is used instead of fully transparent black.
        paint.setColor(color == 0 ? Color.WHITE : color);
        paint.setTextSize(Math.max(1, ScreenUtil.dpToPx(textSizeDp)));
        float lineHeight = paint.getTextSize() * 1.2f;
        // Starts one block of lines above the bottom, and each line first steps down one line
        // height. E.g. 30 px text, line height 36, two lines on a 1000 px image: baselines at 955
        // and 991.
        float y = result.getHeight() - lineHeight * lines.size();
        for (String line : lines) {
            y += lineHeight;
            // The baseline sits a quarter line above each line's bottom, leaving room for
            // descenders; x is a half-line margin.
            canvas.drawText(line == null ? "" : line, lineHeight / 2, y - lineHeight / 4, paint);
        }
        return result;
    }

    /** Saves as JPEG in the cache, lowering the quality until the file is at most maxKb. */
    public static File saveBitmap(Context context, Bitmap bitmap, int maxKb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division, so 200.9 KB counts as 200. Quality steps down by 10 and stops at 10,
        // so the file may still exceed maxKb.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // FileNameUtil.newName names the file, written in the app's cache directory, which the
        // system may clear.
        File file = new File(context.getCacheDir(), FileNameUtil.newName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return file;
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // Write failures are only printed; the caller gets no sign of them.
            bitmap.compress(format, quality, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
