/*
 * Static entry points for loading images into views through ImageLoader. A static initializer runs
 * once, when the class is first used. It registers default placeholder drawables and a factory
 * that builds Picasso instances from the shared PicassoHolder, so both are in place before any
 * load made through this class.
 */
package com.liulishuo.ui.image;

import android.content.Context;
import android.widget.ImageView;

import com.liulishuo.qiniuimageloader.picasso.ImageLoader;
import com.liulishuo.qiniuimageloader.picasso.PicassoImageLoader;
import com.liulishuo.ui.Resources2;
import com.liulishuo.ui.picasso.PicassoHolder;
import com.squareup.picasso.Picasso;

/**
 * Image loading tool class with the entry for {@link ImageLoader}
 * <br>
 * <br>The loader takes what it needs from {@link PicassoHolder}.
 */

public class ImageLoading {
    static{
        ImageLoader.setDefaultDrawables(Resources2.Drawable2.default_photo_wight, Resources2.Drawable2.default_avatar);
        ImageLoader.setPicassoFactory(new ImageLoader.ImageLoaderFactory() {
            @Override
            public Picasso create(String key, Context context) {
                // The key argument is ignored, and every request gets whatever PicassoHolder
                // returns for the context, which is null while no factory is set there.
                return PicassoHolder.getInstance().create(context);
            }
        });
    }

    public static PicassoImageLoader loadImage(ImageView imageView, String url) {
        return ImageLoader.attach(imageView, url);
    }

    /**
     * This is the same as loadImage, with the loader's error placeholder added.
     */
    public static PicassoImageLoader loadAvatar(ImageView imageView, String url) {
        return ImageLoader.attach(imageView, url)
                .withErrorPlaceholder();
    }

    /**
     * It builds a loader from a context and URL without binding an ImageView.
     */
    public static PicassoImageLoader createRequest(Context context, String url) {
        return ImageLoader.createLoader(context, url);
    }
}
