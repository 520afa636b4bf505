/*
 * A single-method callback that builds a Picasso instance for a given context, used by
 * PicassoHolder to create instances.
 */
package com.liulishuo.ui.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

public interface PicassoFactory {
    Picasso create(Context context);
}
