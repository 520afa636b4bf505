/*
 * Builds Picasso-backed image requests on top of QiniuImageLoader. display turns the key or URL
 * into a URL with createUrl, picks a placeholder, and passes view, URL, placeholder, target,
 * Picasso instance and callback to ImageLoader.display. prefetch sends the URL with only a
 * context. The static resource IDs and factory are defaults shared by every instance.
 */
package com.liulishuo.qiniuimageloader.picasso;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.liulishuo.qiniuimageloader.QiniuImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.security.InvalidParameterException;

public class PicassoImageLoader extends QiniuImageLoader<PicassoImageLoader> {

    /**
     * A value of 0 means no placeholder, because loadDrawable returns null for it.
     */
    static int placeholderResId = 0;
    static int errorResId = 0;

    /**
     * Fallback source of a Picasso instance for loaders without their own; it may stay null.
     */
    static ImageLoader.ImageLoaderFactory factory = null;

    private boolean useErrorPlaceholder = false;

    private Drawable placeholder;

    private Picasso listener;

    public PicassoImageLoader(Context rootContext, String keyOrUrl){
        super(rootContext, keyOrUrl);
    }

    public PicassoImageLoader(ImageView imageView, String keyOrUrl){
        super(imageView, keyOrUrl);
    }

    private Target target;

    private Callback callback;

    /**
     * This only matters when no placeholder drawable is set; display then loads errorResId instead
     * of placeholderResId.
     */
    public PicassoImageLoader withErrorPlaceholder() {
        useErrorPlaceholder = true;
        return this;
    }

    @Override
    public void display() {
        if (getImageView() == null) {
            throw new InvalidParameterException(String.format("imageView must not be null! %s", getKeyOrUrl()));
        }

        String path = createUrl();
        Drawable placeholder = this.placeholder;
        // For example, with useErrorPlaceholder set and errorResId 0, loadDrawable returns null
        // and no placeholder is passed.
        if (placeholder == null) {
            if (useErrorPlaceholder) {
                placeholder = loadDrawable(getImageView(), errorResId);
            } else {
                placeholder = loadDrawable(getImageView(), placeholderResId);
            }
        }
        ImageLoader.display(getImageView(), path, placeholder, this.target, resolveListener(), callback);
    }

    /**
     * Prefers this loader's own Picasso, then one the factory builds from the key or URL and the
     * context, and otherwise returns null.
     */
    private Picasso resolveListener() {
        Picasso listener = this.listener;
        if (listener != null) {
            return listener;
        }

        if (factory != null) {
            return factory.create(getKeyOrUrl(), getContext());
        }
        return null;
    }

    protected Drawable loadDrawable(ImageView view, int loadingResId) {
        Drawable loadingDrawable = null;
        if (0 == loadingResId) return null;
        try {
            // Context.getDrawable(int) exists only from API 21, so older releases go through
            // Resources.
            loadingDrawable =  (Build.VERSION.SDK_INT) < (Build.VERSION_CODES.LOLLIPOP) ?
                    view.getResources().getDrawable(loadingResId) :
                    view.getContext().getDrawable(loadingResId);
        } catch (Exception e) {
            // A failed lookup is printed and yields null instead of stopping the load.
            e.printStackTrace();
        }
        return loadingDrawable;
    }

    @Override
    public void prefetch() {
        Context context = getContext();
        // Unlike display, prefetch needs only a context, not an ImageView.
        if (context == null) {
            throw new InvalidParameterException(String.format("can't get context ?? url[%s]", getKeyOrUrl()));
        }
        ImageLoader.prefetch(context, createUrl(), resolveListener());
    }

    @Override
    public void clear() {
        // Drops the per-request target and callback after the base class clear runs.
        super.clear();
        callback = null;
        target = null;
    }
}
