package com.liulishuo.vira.web;

/**
 * The web part's resource ids, as its compat and widget classes look them up.
 */
public final class WebResourceIds {
    public static final class drawable {
        public static final int icon_nodata = R.drawable.icon_nodata;
    }
}
