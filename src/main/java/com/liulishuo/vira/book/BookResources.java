/*
 * Nested holders that republish the book screens' R ids as static fields grouped by kind, so
 * callers write BookResources.Strings.x instead of R.string.x. Each field holds exactly the int of
 * the R field with the same name. The holders add no lookup or logic, and an id only becomes a
 * value once a Context or Resources resolves it.
 */
package com.liulishuo.vira.book;

/**
 * Resource ids of the book screens, under the names their callers use.
 */
public final class BookResources {

    /**
     * View ids, one per R.id entry of the same name, for findViewById; findViewById returns null
     * when the inflated layout has no view with that id.
     */
    public static final class DialogIds {
        public static final int btn_close = R.id.btn_close;
        public static final int btn_next_action = R.id.btn_next_action;
        public static final int catalog_line = R.id.catalog_line;
        public static final int catalog_ll = R.id.catalog_ll;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int guideline_left = R.id.guideline_left;
        public static final int guideline_right = R.id.guideline_right;
        public static final int iv_book_cover = R.id.iv_book_cover;
        public static final int ll_content_team_member_container = R.id.ll_content_team_member_container;
        public static final int ll_harvest_items_container = R.id.ll_harvest_items_container;
        public static final int load_failed_view = R.id.load_failed_view;
        public static final int loading_button_view = R.id.loading_button_view;
        public static final int match_error_txt = R.id.match_error_txt;
        public static final int riv_author_avatar = R.id.riv_author_avatar;
        public static final int riv_referrer_avatar = R.id.riv_referrer_avatar;
        public static final int riv_team_member_avatar = R.id.riv_team_member_avatar;
        public static final int scrollview = R.id.scrollview;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_author_eng_name = R.id.tv_author_eng_name;
        public static final int tv_author_intro = R.id.tv_author_intro;
        public static final int tv_author_name = R.id.tv_author_name;
        public static final int tv_book_author_name = R.id.tv_book_author_name;
        public static final int tv_book_eng_title = R.id.tv_book_eng_title;
        public static final int tv_book_tags = R.id.tv_book_tags;
        public static final int tv_book_title = R.id.tv_book_title;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_chapter_eng_title = R.id.tv_chapter_eng_title;
        public static final int tv_chapter_index = R.id.tv_chapter_index;
        public static final int tv_chapter_title = R.id.tv_chapter_title;
        public static final int tv_copyright = R.id.tv_copyright;
        public static final int tv_harvest_item = R.id.tv_harvest_item;
        public static final int tv_recommendation = R.id.tv_recommendation;
        public static final int tv_referrer_intro = R.id.tv_referrer_intro;
        public static final int tv_referrer_role_and_name = R.id.tv_referrer_role_and_name;
        public static final int tv_remove = R.id.tv_remove;
        public static final int tv_suitable_voc = R.id.tv_suitable_voc;
        public static final int tv_summary = R.id.tv_summary;
        public static final int tv_team_member_intro = R.id.tv_team_member_intro;
        public static final int tv_team_member_role_and_name = R.id.tv_team_member_role_and_name;
        public static final int tv_text = R.id.tv_text;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_toolbar_eng_title = R.id.tv_toolbar_eng_title;
        public static final int tv_toolbar_title = R.id.tv_toolbar_title;
    }

    /**
     * Dimension ids, not sizes: Resources.getDimensionPixelSize or getDimension turns them into
     * pixels for the current density.
     */
    public static final class Dimen {
        public static final int book_in_desk_padding = R.dimen.book_in_desk_padding;
        public static final int book_in_desk_width = R.dimen.book_in_desk_width;
    }

    /**
     * Layout and Layouts are separate holders of layout ids, and each layout sits in only one of
     * them, so a caller must use the holder that names it.
     */
    public static final class Layout {
        public static final int dialog_remove_book = R.layout.dialog_remove_book;
        public static final int fragment_book_shelf = R.layout.fragment_book_shelf;
    }

    /**
     * Layout ids kept apart from Layout; inflate any of them with LayoutInflater.
     */
    public static final class Layouts {
        public static final int activity_book_intro = R.layout.activity_book_intro;
        public static final int activity_book_match_error = R.layout.activity_book_match_error;
        public static final int dialog_book_store_voc_hint = R.layout.dialog_book_store_voc_hint;
        public static final int layout_book_intro_content_team_item = R.layout.layout_book_intro_content_team_item;
        public static final int layout_book_intro_harvest_item = R.layout.layout_book_intro_harvest_item;
    }

    /**
     * String ids, read with Context.getString; naming an R entry that does not exist fails the
     * build, not the running app.
     */
    public static final class Strings {
        public static final int book_reading_percent_template = R.string.book_reading_percent_template;
        public static final int book_remove_successful = R.string.book_remove_successful;
        public static final int book_remove_title_template = R.string.book_remove_title_template;
        public static final int book_teacher_role_and_name_template = R.string.book_teacher_role_and_name_template;
        public static final int book_voc_template = R.string.book_voc_template;
    }

    /**
     * Colour ids, not colours: ContextCompat.getColor turns one into an ARGB int, and passing the
     * id itself where a colour is expected paints the wrong colour.
     */
    public static final class color {
        public static final int fill_primary = R.color.fill_primary;
        public static final int fill_secondary = R.color.fill_secondary;
        public static final int label_primary = R.color.label_primary;
        public static final int label_primary_read = R.color.label_primary_read;
        public static final int label_secondary = R.color.label_secondary;
        public static final int label_tertiary = R.color.label_tertiary;
        public static final int lls_black = R.color.lls_black;
        public static final int separator_primary = R.color.separator_primary;
        public static final int vira_yellow = R.color.vira_yellow;
        public static final int vira_yellow_20p = R.color.vira_yellow_20p;
        public static final int vira_yellow_40p = R.color.vira_yellow_40p;
    }

    /**
     * label_primary_read is both here and in color; both read the same R field, so the two names
     * always hold one value.
     */
    public static final class ColorRes {
        public static final int label_primary_read = R.color.label_primary_read;
    }

    /**
     * Drawable ids, loaded with ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int ic_annotation_normal_origin = R.drawable.ic_annotation_normal_origin;
        public static final int ic_annotation_selected_origin = R.drawable.ic_annotation_selected_origin;
    }

    /**
     * A third layout holder; view_audio is in none of the other two.
     */
    public static final class layout {
        public static final int view_audio = R.layout.view_audio;
    }

    /**
     * A view id kept apart from DialogIds; it is still an R.id value like theirs.
     */
    public static final class id {
        public static final int iv_image = R.id.iv_image;
    }

    /**
     * Styleable entries follow the aapt pattern: the array lists attribute ids for
     * obtainStyledAttributes, and each underscore-named int is an index into the TypedArray it
     * returns.
     */
    public static final class styleable {
        public static final int[] MiddleEllipsisTextView = R.styleable.MiddleEllipsisTextView;
        /**
         * For example, getInt(MiddleEllipsisTextView_keepLastCharsCount, default) reads that
         * attribute, or the default when the layout leaves it unset.
         */
        public static final int MiddleEllipsisTextView_keepLastCharsCount = R.styleable.MiddleEllipsisTextView_keepLastCharsCount;
    }
}
