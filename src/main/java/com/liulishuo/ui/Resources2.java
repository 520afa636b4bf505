/*
 * Copies chosen entries of the generated R class into plain Java constants, grouped in nested
 * classes by resource kind, so Resources2.Id.fl_root holds the same value as R.id.fl_root. Each
 * field is assigned from R when its nested class is first initialized, so at run time it always
 * equals the R field it names. Two kinds appear twice with different casing, Strings and string,
 * and Color and color. Each id sits in only one class of a pair, so a lookup must name the class
 * that holds it.
 */
package com.liulishuo.ui;

/**
 * Resource ids of the ui kit grouped by kind; each one is the id aapt gives in {@link R}.
 */
public final class Resources2 {
    /**
     * View ids, to pass to findViewById or to compare with View.getId.
     */
    public static final class Id {
        public static final int btn_click_retry = R.id.btn_click_retry;
        public static final int fl_root = R.id.fl_root;
        public static final int iv_background = R.id.iv_background;
        public static final int know_btn = R.id.know_btn;
        public static final int mIndicator = R.id.mIndicator;
        public static final int mTitleContainer = R.id.mTitleContainer;
        public static final int message_text = R.id.message_text;
        public static final int plan_title_content = R.id.plan_title_content;
        public static final int plan_title_txt = R.id.plan_title_txt;
        public static final int toast_txt = R.id.toast_txt;
    }

    /**
     * Layout ids, to pass to LayoutInflater.inflate or setContentView; each field keeps the name
     * of its R.layout entry.
     */
    public static final class Layout2 {
        public static final int block_toast_view = R.layout.block_toast_view;
        public static final int dialog_blur_background = R.layout.dialog_blur_background;
        public static final int dialog_plan_guide = R.layout.dialog_plan_guide;
        public static final int layout_load_failed_plz_retry = R.layout.layout_load_failed_plz_retry;
        public static final int pager_navigator_fixed = R.layout.pager_navigator_fixed;
        public static final int progress_dialog = R.layout.progress_dialog;
        public static final int simple_toast_view = R.layout.simple_toast_view;
        public static final int vira_toast = R.layout.vira_toast;
        public static final int widget_hint_seek_bar = R.layout.widget_hint_seek_bar;
    }

    /**
     * Style ids, usable wherever Android takes a style or theme resource id.
     */
    public static final class Style {
        public static final int Engzo_Dialog = R.style.Engzo_Dialog;
        public static final int Engzo_Dialog_Full = R.style.Engzo_Dialog_Full;
        public static final int bottom_top_aniamtion = R.style.bottom_top_aniamtion;
        public static final int dialog_theme = R.style.dialog_theme;
        public static final int scale_animation = R.style.scale_animation;
        public static final int toast_dialog_theme = R.style.toast_dialog_theme;
    }

    /**
     * Each int[] lists the attributes of one declare-styleable set and is the array that
     * obtainStyledAttributes takes. Each int named Set_attribute is that attribute's index into
     * the returned TypedArray, e.g. typedArray.getColor(GradientTextView_startColor, fallback).
     */
    public static final class Styleable {
        /**
         * This field is a reference to R's own array, not a copy, so writing into it changes
         * R.styleable.DecorationFrameLayout as well.
         */
        public static final int[] DecorationFrameLayout = R.styleable.DecorationFrameLayout;
        /**
         * The four DecorationFrameLayout_* indexes below are valid only with a TypedArray obtained
         * from the DecorationFrameLayout array above.
         */
        public static final int DecorationFrameLayout_bottomDecoration = R.styleable.DecorationFrameLayout_bottomDecoration;
        public static final int DecorationFrameLayout_leftDecoration = R.styleable.DecorationFrameLayout_leftDecoration;
        public static final int DecorationFrameLayout_rightDecoration = R.styleable.DecorationFrameLayout_rightDecoration;
        public static final int DecorationFrameLayout_topDecoration = R.styleable.DecorationFrameLayout_topDecoration;
        /**
         * FixedTabLayout and its six indexes form another set; its indexes are valid only with a
         * TypedArray obtained from this array.
         */
        public static final int[] FixedTabLayout = R.styleable.FixedTabLayout;
        public static final int FixedTabLayout_fixedTabIndicatorColor = R.styleable.FixedTabLayout_fixedTabIndicatorColor;
        public static final int FixedTabLayout_fixedTabIndicatorHeight = R.styleable.FixedTabLayout_fixedTabIndicatorHeight;
        public static final int FixedTabLayout_fixedTabIndicatorWidth = R.styleable.FixedTabLayout_fixedTabIndicatorWidth;
        public static final int FixedTabLayout_fixedTabSelectedTextSize = R.styleable.FixedTabLayout_fixedTabSelectedTextSize;
        public static final int FixedTabLayout_fixedTabTitleColor = R.styleable.FixedTabLayout_fixedTabTitleColor;
        public static final int FixedTabLayout_fixedTabUnSelectedTextSize = R.styleable.FixedTabLayout_fixedTabUnSelectedTextSize;
        /**
         * GradientTextView with its three indexes follows the same pattern as the sets above.
         */
        public static final int[] GradientTextView = R.styleable.GradientTextView;
        public static final int GradientTextView_endColor = R.styleable.GradientTextView_endColor;
        public static final int GradientTextView_gradientType = R.styleable.GradientTextView_gradientType;
        public static final int GradientTextView_startColor = R.styleable.GradientTextView_startColor;
    }

    /**
     * String ids for getString. Each entry comes as a title and content pair, e.g.
     * depth_explain_title with depth_explain_content.
     */
    public static final class Strings {
        public static final int depth_explain_content = R.string.depth_explain_content;
        public static final int depth_explain_title = R.string.depth_explain_title;
        public static final int depth_origin_content = R.string.depth_origin_content;
        public static final int depth_origin_title = R.string.depth_origin_title;
        public static final int depth_special_content = R.string.depth_special_content;
        public static final int depth_special_title = R.string.depth_special_title;
        public static final int depth_words_learn_content = R.string.depth_words_learn_content;
        public static final int depth_words_learn_title = R.string.depth_words_learn_title;
        public static final int extensive_origin_content = R.string.extensive_origin_content;
        public static final int extensive_origin_title = R.string.extensive_origin_title;
        public static final int review_words_content = R.string.review_words_content;
        public static final int review_words_title = R.string.review_words_title;
    }

    /**
     * A lower-case twin of Strings that holds two other ids; neither of them is in Strings.
     */
    public static final class string {
        public static final int root_prompt = R.string.root_prompt;
        public static final int sdk_copy_to_clipboard = R.string.sdk_copy_to_clipboard;
    }

    /**
     * Color ids for ContextCompat.getColor or Resources.getColor; vira_blue is not here but in the
     * lower-case color class below.
     */
    public static final class Color {
        public static final int bg_primary = R.color.bg_primary;
        public static final int fill_primary = R.color.fill_primary;
        public static final int vira_yellow = R.color.vira_yellow;
    }

    /**
     * Holds only vira_blue; the other colors are in Color above.
     */
    public static final class color {
        public static final int vira_blue = R.color.vira_blue;
    }

    /**
     * Drawable ids, e.g. for setImageResource or setBackgroundResource.
     */
    public static final class Drawable2 {
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int default_photo_wight = R.drawable.default_photo_wight;
    }

    /**
     * Animation ids, e.g. for AnimationUtils.loadAnimation or, as a fade in and fade out pair, for
     * overridePendingTransition.
     */
    public static final class Anim {
        public static final int effect_fade_in = R.anim.effect_fade_in;
        public static final int effect_fade_out = R.anim.effect_fade_out;
    }
}
