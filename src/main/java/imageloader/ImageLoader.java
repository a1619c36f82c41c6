package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 图片加载：Glide 请求的链式封装，with(..).load(..)...into(imageView)
 */
public class ImageLoader {

    private final RequestManager manager;
    private DrawableTypeRequest<?> drawableRequest;
    private BitmapRequestBuilder<?, ?> bitmapRequest;

    private ImageLoader(Context context) {
        manager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        drawableRequest = manager.load(url);
        return this;
    }

    public ImageLoader load(int resourceId) {
        drawableRequest = manager.load(resourceId);
        return this;
    }

    /** 以静态图片加载 */
    public ImageLoader asBitmap() {
        bitmapRequest = drawableRequest.asBitmap();
        return this;
    }

    public ImageLoader placeholder(int resourceId) {
        request().placeholder(resourceId);
        return this;
    }

    public ImageLoader error(int resourceId) {
        request().error(resourceId);
        return this;
    }

    public ImageLoader fitCenter() {
        if (bitmapRequest != null) {
            bitmapRequest.fitCenter();
        } else {
            drawableRequest.fitCenter();
        }
        return this;
    }

    public ImageLoader centerCrop() {
        if (bitmapRequest != null) {
            bitmapRequest.centerCrop();
        } else {
            drawableRequest.centerCrop();
        }
        return this;
    }

    /** 淡入显示 */
    public ImageLoader crossFade() {
        drawableRequest.crossFade();
        return this;
    }

    public void into(ImageView imageView) {
        request().into(imageView);
    }

    private GenericRequestBuilder<?, ?, ?, ?> request() {
        return bitmapRequest != null ? bitmapRequest : drawableRequest;
    }
}
