/*
 * Mirrors R fields under nested classes named after resource kinds, and each constant holds the
 * same int as its R counterpart.
 */
package com.liulishuo.vira.web;

/**
 * The web part's resource ids, as its compat, dialog and widget classes look them up.
 */
public final class WebResourceIds {
    /**
     * Drawable id that can be passed to setImageResource or ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int icon_nodata = R.drawable.icon_nodata;
    }

    public static final class layout {
        public static final int nodata_suit = R.layout.nodata_suit;
        public static final int dialog_webview = R.layout.dialog_webview;
    }

    public static final class id {
        public static final int tips1_text = R.id.tips1_text;
        public static final int tips2_text = R.id.tips2_text;
        public static final int iv_close = R.id.iv_close;
        public static final int layout_loading = R.id.layout_loading;
        public static final int layout_retry = R.id.layout_retry;
        public static final int btn_retry = R.id.btn_retry;
        public static final int fl_container = R.id.fl_container;
        public static final int ll_root = R.id.ll_root;
        public static final int view_shadow = R.id.view_shadow;
        public static final int cover = R.id.cover;
    }

    /**
     * Animation ids that can be passed to AnimationUtils.loadAnimation or
     * overridePendingTransition.
     */
    public static final class anim {
        public static final int stand_still = R.anim.stand_still;
        public static final int bottom_out = R.anim.bottom_out;
    }

    /**
     * NoData is the attribute array for obtainStyledAttributes. The NoData_ constants are indexes
     * into that array, not resource ids, so a caller uses them as in
     * typedArray.getString(NoData_nd_tips1).
     */
    public static final class styleable {
        public static final int[] NoData = R.styleable.NoData;
        public static final int NoData_nd_tips1 = R.styleable.NoData_nd_tips1;
        public static final int NoData_nd_tips2 = R.styleable.NoData_nd_tips2;
    }
}
