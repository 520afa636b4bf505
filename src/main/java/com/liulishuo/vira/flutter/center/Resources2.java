/*
 * Re-exports sixteen resource ids under nested holder classes: one string, two layouts, twelve
 * view ids and one drawable. Each field is a static final int copied from R when the class loads,
 * so Resources2.ViewIds.tv_title and R.id.tv_title are the same number and either can be passed to
 * findViewById or inflate.
 */
package com.liulishuo.vira.flutter.center;

/**
 * Resource ids of the Flutter pages grouped by kind; each one is the id aapt gives in {@link R}.
 */
public final class Resources2 {
    /**
     * The lowercase name mirrors R.string, so call sites read Resources2.string the same way they
     * would read R.string.
     */
    public static final class string {
        public static final int flutter_rollback_tips = R.string.flutter_rollback_tips;
    }

    public static final class LayoutIds {
        public static final int dialog_bottom_style_2 = R.layout.dialog_bottom_style_2;
        public static final int dialog_middle_style_1 = R.layout.dialog_middle_style_1;
    }

    public static final class ViewIds {
        public static final int btn_close = R.id.btn_close;
        public static final int btn_right_confirm = R.id.btn_right_confirm;
        public static final int cl_root = R.id.cl_root;
        public static final int fl_root = R.id.fl_root;
        public static final int iv_close_dialog = R.id.iv_close_dialog;
        public static final int iv_icon = R.id.iv_icon;
        public static final int ll_confirm = R.id.ll_confirm;
        public static final int loading = R.id.loading;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_left_message = R.id.tv_left_message;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class DrawableIds {
        public static final int ic_dialog_tip_yellow = R.drawable.ic_dialog_tip_yellow;
    }
}
