/*
 * Groups named int identifiers for strings in the nested StringIds class, one constant per name,
 * so that code can refer to a string by field name rather than by raw number.
 */
package com.liulishuo.sdk;

public final class ResourceIds {

    /**
     * Each field is a static final int set from a literal, so Java treats it as a compile-time
     * constant. Classes that use it copy the value when they are built, and changing a number here
     * does not reach callers that are already compiled until they are rebuilt. The same property
     * lets these fields serve as case labels in a switch.
     */
    public static final class StringIds {
        /**
         * Two fields that shared a value could not both appear as case labels in one switch,
         * because Java rejects duplicate labels.
         */
        public static final int abc_action_bar_home_description = 2131820544;
        public static final int abc_action_bar_up_description = 2131820545;
        public static final int abc_action_menu_overflow_description = 2131820546;
        public static final int abc_action_mode_done = 2131820547;
        public static final int abc_activity_chooser_view_see_all = 2131820548;
        public static final int abc_activitychooserview_choose_application = 2131820549;
        public static final int abc_capital_off = 2131820550;
        public static final int abc_capital_on = 2131820551;
        public static final int abc_menu_alt_shortcut_label = 2131820552;
        public static final int abc_menu_ctrl_shortcut_label = 2131820553;
        public static final int abc_menu_delete_shortcut_label = 2131820554;
        public static final int abc_menu_enter_shortcut_label = 2131820555;
        public static final int abc_menu_function_shortcut_label = 2131820556;
        public static final int abc_menu_meta_shortcut_label = 2131820557;
        public static final int abc_menu_shift_shortcut_label = 2131820558;
        public static final int abc_menu_space_shortcut_label = 2131820559;
        public static final int abc_menu_sym_shortcut_label = 2131820560;
        public static final int abc_prepend_shortcut_label = 2131820561;
        public static final int abc_search_hint = 2131820562;
        public static final int abc_searchview_description_clear = 2131820563;
        public static final int abc_searchview_description_query = 2131820564;
        public static final int abc_searchview_description_search = 2131820565;
        public static final int abc_searchview_description_submit = 2131820566;
        public static final int abc_searchview_description_voice = 2131820567;
        public static final int abc_shareactionprovider_share_with = 2131820568;
        public static final int abc_shareactionprovider_share_with_application = 2131820569;
        public static final int abc_toolbar_collapse_description = 2131820570;
        /**
         * The values are not contiguous across the class: runs of consecutive numbers are
         * separated by gaps, so no id here can be derived from a neighbour by a fixed offset.
         */
        public static final int app_name = 2131820606;
        public static final int brick_no_camera_hint = 2131820749;
        public static final int brick_photo_from_album = 2131820750;
        public static final int brick_photo_from_camera = 2131820751;
        public static final int brick_photo_pick = 2131820752;
        public static final int brick_photo_sd_error = 2131820753;
        public static final int brick_time_day = 2131820754;
        public static final int brick_time_hour = 2131820755;
        public static final int brick_time_just_now = 2131820756;
        public static final int brick_time_minute = 2131820757;
        public static final int com_crashlytics_android_build_id = 2131820788;
        public static final int rationale_ask = 2131821222;
        public static final int rationale_ask_again = 2131821223;
        public static final int rest_error_cert_msg = 2131821228;
        public static final int rest_error_default_msg = 2131821229;
        public static final int rest_error_net_msg = 2131821230;
        public static final int sdk_copy_to_clipboard = 2131821311;
        public static final int search_menu_title = 2131821313;
        public static final int status_bar_notification_info_overflow = 2131821334;
        public static final int title_settings_dialog = 2131821368;
    }
}
