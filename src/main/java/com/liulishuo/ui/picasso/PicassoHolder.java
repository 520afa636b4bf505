/*
 * A single shared instance, built lazily on the first getInstance through the nested holder class.
 * It hands Picasso creation to a factory and returns null while no factory is present.
 */
package com.liulishuo.ui.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoHolder {

    private PicassoFactory factory;

    private static class SingletonHolder {
        private static final PicassoHolder instance = new PicassoHolder();
    }

    public static PicassoHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 由 factory 创建实例，未设置 factory 时返回 null
     */
    public Picasso create(Context context) {
        return this.factory == null ? null : factory.create(context);
    }
}
