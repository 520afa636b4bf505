/*
 * Nested holders that republish the exercises' R ids as static fields grouped by kind, so callers
 * write ExerciseResources.Dimen.x instead of R.dimen.x. Every field holds the int of the R field
 * with the same name, and nothing here resolves it: a Context or Resources call turns an id into a
 * colour, size, string or view.
 */
package com.liulishuo.vira.exercises;

/**
 * Resource ids of the exercises grouped by kind; each one is the id aapt gives in {@link R}.
 */
public final class ExerciseResources {
    /**
     * Animation ids, loaded with AnimationUtils.loadAnimation or passed where an anim resource is
     * expected.
     */
    public static final class AnimRes {
        public static final int effect_fade_in_dr_500 = R.anim.effect_fade_in_dr_500;
        public static final int effect_fade_out_dr_500 = R.anim.effect_fade_out_dr_500;
    }

    /**
     * Colour ids, not ARGB values: ContextCompat.getColor resolves them, and an id used directly
     * as a colour paints an arbitrary one.
     */
    public static final class Color2 {
        public static final int label_primary = R.color.label_primary;
        public static final int lls_white = R.color.lls_white;
        public static final int text_primary_light = R.color.text_primary_light;
        public static final int vira_blue = R.color.vira_blue;
        public static final int vira_dark1_40p = R.color.vira_dark1_40p;
        public static final int vira_jade = R.color.vira_jade;
        public static final int vira_red = R.color.vira_red;
    }

    /**
     * Dimension ids; getDimensionPixelSize gives whole pixels and getDimension a float, both
     * scaled for the screen density. A text size read this way needs TypedValue.COMPLEX_UNIT_PX in
     * setTextSize, since the value is already in pixels.
     */
    public static final class Dimen {
        public static final int common_image_radius = R.dimen.common_image_radius;
        public static final int exercises_mcq_text_horizontal_padding = R.dimen.exercises_mcq_text_horizontal_padding;
        public static final int exercises_mcq_text_size = R.dimen.exercises_mcq_text_size;
        public static final int exercises_mcq_text_vertical_padding = R.dimen.exercises_mcq_text_vertical_padding;
    }

    /**
     * Drawable ids, for ContextCompat.getDrawable or setBackgroundResource.
     */
    public static final class Drawable2 {
        public static final int exercises_bg_mcq_option = R.drawable.exercises_bg_mcq_option;
        public static final int exercises_bg_mcq_option_right = R.drawable.exercises_bg_mcq_option_right;
        public static final int exercises_bg_mcq_option_wrong = R.drawable.exercises_bg_mcq_option_wrong;
        public static final int exercises_bg_or_sr_point_error = R.drawable.exercises_bg_or_sr_point_error;
        public static final int exercises_bg_or_sr_point_green = R.drawable.exercises_bg_or_sr_point_green;
        public static final int exercises_bg_or_sr_point_red = R.drawable.exercises_bg_or_sr_point_red;
        public static final int exercises_bg_text_bottom_radius = R.drawable.exercises_bg_text_bottom_radius;
        public static final int exercises_bg_text_radius = R.drawable.exercises_bg_text_radius;
        public static final int play_audio_list = R.drawable.play_audio_list;
    }

    /**
     * View ids; findViewById returns null when the inflated layout has no view with the id.
     */
    public static final class Id {
        public static final int iv_close_dialog = R.id.iv_close_dialog;
        public static final int iv_sentence_pron = R.id.iv_sentence_pron;
        public static final int ll_uk_pron = R.id.ll_uk_pron;
        public static final int ll_us_pron = R.id.ll_us_pron;
        public static final int tv_back_think_again_example = R.id.tv_back_think_again_example;
        public static final int tv_back_think_again_tip = R.id.tv_back_think_again_tip;
        public static final int tv_ch_sentence = R.id.tv_ch_sentence;
        public static final int tv_dialog_confirm = R.id.tv_dialog_confirm;
        public static final int tv_eng_sentence = R.id.tv_eng_sentence;
        public static final int tv_example_definition = R.id.tv_example_definition;
        public static final int tv_uk_phonetic = R.id.tv_uk_phonetic;
        public static final int tv_us_phonetic = R.id.tv_us_phonetic;
        public static final int tv_word = R.id.tv_word;
        public static final int tv_word_kind = R.id.tv_word_kind;
    }

    /**
     * Layout ids, inflated with LayoutInflater or set with setContentView.
     */
    public static final class Layout2 {
        public static final int activity_vocab_review_intro = R.layout.activity_vocab_review_intro;
        public static final int dialog_fully_acquired = R.layout.dialog_fully_acquired;
        public static final int fragment_vocab_brief = R.layout.fragment_vocab_brief;
        public static final int item_vocab_back_detail_example_content = R.layout.item_vocab_back_detail_example_content;
        public static final int item_vocab_back_detail_example_header = R.layout.item_vocab_back_detail_example_header;
        public static final int item_vocab_back_detail_header = R.layout.item_vocab_back_detail_header;
        public static final int item_vocab_back_detail_phonetic = R.layout.item_vocab_back_detail_phonetic;
        public static final int item_vocab_back_think_again = R.layout.item_vocab_back_think_again;
        public static final int view_sr_or = R.layout.view_sr_or;
    }

    /**
     * StringRes and StringRes2 both hold string ids and share no names, so each string sits in one
     * holder only.
     */
    public static final class StringRes {
        public static final int exercises_modular_dialog_title = R.string.exercises_modular_dialog_title;
        public static final int exercises_modular_loading_exit_dialog_neg = R.string.exercises_modular_loading_exit_dialog_neg;
        public static final int exercises_modular_loading_exit_dialog_pos = R.string.exercises_modular_loading_exit_dialog_pos;
        public static final int exercises_modular_loading_exit_dialog_title = R.string.exercises_modular_loading_exit_dialog_title;
    }

    /**
     * Which of the two holders a string sits in says nothing about how it is used; both are read
     * with getString.
     */
    public static final class StringRes2 {
        public static final int exercises_modular_last = R.string.exercises_modular_last;
        public static final int exercises_modular_next = R.string.exercises_modular_next;
        public static final int exercises_modular_vocab_review_intro_title = R.string.exercises_modular_vocab_review_intro_title;
        public static final int exercises_modular_vocab_uk = R.string.exercises_modular_vocab_uk;
        public static final int exercises_modular_vocab_us = R.string.exercises_modular_vocab_us;
        public static final int exercises_vocab_think_again_tip_one = R.string.exercises_vocab_think_again_tip_one;
        public static final int exercises_vocab_think_again_tip_three = R.string.exercises_vocab_think_again_tip_three;
        public static final int exercises_vocab_think_again_tip_two = R.string.exercises_vocab_think_again_tip_two;
        /**
         * This name is a string resource like its neighbours, under R.string.
         */
        public static final int ui_source_han_sans_sc_regular = R.string.ui_source_han_sans_sc_regular;
    }

    /**
     * Style ids from R.style; pass them where a style or theme resource is expected.
     */
    public static final class Style {
        public static final int bottom_top_animation = R.style.bottom_top_animation;
        public static final int fully_acquire_style = R.style.fully_acquire_style;
    }

    /**
     * Styleable entries follow the aapt pattern: RippleView lists the attribute ids for
     * obtainStyledAttributes, and each RippleView_ int is that attribute's index in the returned
     * TypedArray.
     */
    public static final class styleable {
        public static final int[] RippleView = R.styleable.RippleView;
        /**
         * For example, getColor(RippleView_rippleColor, fallback) on that TypedArray reads the
         * rippleColor attribute, or the fallback when the layout leaves it unset.
         */
        public static final int RippleView_rippleColor = R.styleable.RippleView_rippleColor;
        public static final int RippleView_rippleDuration = R.styleable.RippleView_rippleDuration;
        public static final int RippleView_rippleEndAlpha = R.styleable.RippleView_rippleEndAlpha;
        public static final int RippleView_rippleEndRadius = R.styleable.RippleView_rippleEndRadius;
        public static final int RippleView_rippleInterval = R.styleable.RippleView_rippleInterval;
        public static final int RippleView_rippleStartAlpha = R.styleable.RippleView_rippleStartAlpha;
        /**
         * After reading these indices, the caller hands the TypedArray back with recycle.
         */
        public static final int RippleView_rippleStartRadius = R.styleable.RippleView_rippleStartRadius;
    }
}
