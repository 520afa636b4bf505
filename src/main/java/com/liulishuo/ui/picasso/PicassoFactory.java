package com.liulishuo.ui.picasso;

import android.content.Context;

import com.squareup.picasso.y;

/**
 * Supplies the instance that PicassoHolder.create returns.
 */
public interface PicassoFactory {
    y create(Context context);
}
