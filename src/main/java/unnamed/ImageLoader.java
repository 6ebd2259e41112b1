package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载工具接口。
 */
public interface ImageLoader {
    /**
     * 加载图片。
     */
    void loadImage(Context context, int loadingId, int errorId,
                   ImageView imageView, Uri imageUrl);

    /**
     * 加载图片。
     */
    void loadImageWithDrawable(Context context, int loadingId, Drawable errorDrawable,
                               ImageView imageView, Uri imageUrl);

    /**
     * 加载图片预览图。
     */
    void loadPreview(Context context, int loadingId, int errorId,
                     ImageView imageView, Uri imageUrl);

    /**
     * 加载图片预览图。
     */
    void loadPreviewWithDrawable(Context context, int loadingId, Drawable errorDrawable,
                                 ImageView imageView, Uri imageUrl);
}
