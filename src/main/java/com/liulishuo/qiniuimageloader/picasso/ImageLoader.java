package com.liulishuo.qiniuimageloader.picasso;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/**
 * Entry of the Picasso-backed loader: shared placeholders, the Picasso factory, and the requests.
 */
public class ImageLoader {

    public interface ImageLoaderFactory {
        Picasso create(String key, Context context);
    }

    public static void setDefaultDrawables(int placeholderResId, int errorResId) {
        PicassoImageLoader.placeholderResId = placeholderResId;
        PicassoImageLoader.errorResId = errorResId;
    }

    public static void setPicassoFactory(ImageLoaderFactory factory) {
        PicassoImageLoader.factory = factory;
    }

    public static PicassoImageLoader attach(ImageView imageView, String keyOrUrl) {
        return new PicassoImageLoader(imageView, keyOrUrl);
    }

    public static PicassoImageLoader createLoader(Context context, String keyOrUrl) {
        return new PicassoImageLoader(context, keyOrUrl);
    }

    /**
     * Without a Picasso of its own the shared one is used. The image goes to target when one is
     * given, else into the view. An empty path, like a null one, shows only the placeholder.
     */
    public static void display(ImageView imageView, String path, Drawable placeholder, Target target,
                               Picasso picasso, Callback callback) {
        if (picasso == null) {
            picasso = Picasso.with(imageView.getContext());
        }
        RequestCreator request = picasso.load(path == null || path.isEmpty() ? null : path);
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        if (target != null) {
            request.into(target);
        } else {
            request.into(imageView, callback);
        }
    }

    public static void prefetch(Context context, String path, Picasso picasso) {
        if (picasso == null) {
            picasso = Picasso.with(context);
        }
        picasso.load(path).fetch();
    }
}
