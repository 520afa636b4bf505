package com.liulishuo.qiniuimageloader;

import android.content.Context;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Builds the URL of an image stored on Qiniu, with the size it is to be shown at, and hands it to
 * a concrete loader.
 */
public abstract class QiniuImageLoader<T extends QiniuImageLoader<T>> {

    private final WeakReference<Context> contextRef;

    private ImageView imageView;

    private final String keyOrUrl;

    private int width = 0;

    private int height = 0;

    public QiniuImageLoader(Context rootContext, String keyOrUrl) {
        this.contextRef = new WeakReference<>(rootContext);
        this.keyOrUrl = keyOrUrl;
    }

    public QiniuImageLoader(ImageView imageView, String keyOrUrl) {
        this(imageView.getContext(), keyOrUrl);
        this.imageView = imageView;
    }

    public abstract void display();

    public abstract void prefetch();

    @SuppressWarnings("unchecked")
    public T width(int width) {
        this.width = width;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T height(int height) {
        this.height = height;
        return (T) this;
    }

    public T size(int size) {
        width(size);
        return height(size);
    }

    public void attach() {
        display();
    }

    public Context getContext() {
        return contextRef.get();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getKeyOrUrl() {
        return keyOrUrl;
    }

    /**
     * A web URL gets Qiniu's imageView2 thumbnail parameters for the size set, e.g.
     * "http://host/a.png?imageView2/2/w/100/h/100"; anything else is returned as given.
     */
    protected String createUrl() {
        if (keyOrUrl == null || !keyOrUrl.startsWith("http") || (width <= 0 && height <= 0)) {
            return keyOrUrl;
        }
        StringBuilder sb = new StringBuilder(keyOrUrl).append(keyOrUrl.contains("?") ? "|" : "?").append("imageView2/2");
        if (width > 0) {
            sb.append("/w/").append(width);
        }
        if (height > 0) {
            sb.append("/h/").append(height);
        }
        return sb.toString();
    }

    public void clear() {
        imageView = null;
        width = 0;
        height = 0;
    }
}
