/*
 * Holds a table of int identifiers in the nested StringIds class, which other code reads by field
 * name. Every field is public static final and fixed once the class is initialised. Most take
 * their value inline, while seven are blank finals assigned in a static initializer. Values climb
 * with the alphabetical order of the names but skip numbers in places, so no id can be worked out
 * from a neighbour. There are no methods and no mutable state.
 */
package com.liulishuo.net;

/**
 * Serves only as a namespace: it declares no fields of its own, and an instance made through the
 * implicit public constructor carries no state.
 */
public final class ResourceIds {

    /**
     * Static nested, so fields are read as ResourceIds.StringIds.app_name without any instance.
     * Fields set inline are compile-time constants, so javac copies their numbers into the classes
     * that use them. Editing a value here reaches those classes only after they are recompiled.
     * These fields may also serve as switch case labels.
     */
    public static final class StringIds {
        /**
         * The abc_ run is consecutive: 27 fields, from 2131820544 here to 2131820570 at
         * abc_toolbar_collapse_description, one step per field.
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
         * agc_mode_close through agc_mode_power_desc have no initializer and get their values in
         * the static block below. Java requires each blank final to be assigned exactly once
         * there, or compilation fails. Because they are not constant expressions, callers read
         * them at run time instead of inlining them. Reading one forces StringIds to initialise
         * first, and none of them can appear as a case label.
         */
        public static final int agc_mode_close;
        public static final int agc_mode_close_desc;
        public static final int agc_mode_normal;
        public static final int agc_mode_normal_desc;
        public static final int agc_mode_power;
        public static final int agc_mode_power_desc;
        /**
         * Jumps from 2131820577, the last agc_ value, to 2131820606, so the 28 numbers in between
         * are unused in this table.
         */
        public static final int app_name = 2131820606;
        public static final int auth_failed = 2131820622;
        /**
         * The brick_ run is consecutive: nine fields from 2131820749 to 2131820757.
         */
        public static final int brick_no_camera_hint = 2131820749;
        public static final int brick_photo_from_album = 2131820750;
        public static final int brick_photo_from_camera = 2131820751;
        public static final int brick_photo_pick = 2131820752;
        public static final int brick_photo_sd_error = 2131820753;
        public static final int brick_time_day = 2131820754;
        public static final int brick_time_hour = 2131820755;
        public static final int brick_time_just_now = 2131820756;
        public static final int brick_time_minute = 2131820757;
        /**
         * Isolated entries with wide gaps: 2131820788 here, then 2131820800 and 2131820904 on the
         * next two lines.
         */
        public static final int com_crashlytics_android_build_id = 2131820788;
        public static final int date_time = 2131820800;
        public static final int fastscroll__app_name = 2131820904;
        /**
         * The gt3_ run is consecutive: thirteen fields from 2131820916 through 2131820928.
         */
        public static final int gt3_geetest_analyzing = 2131820916;
        public static final int gt3_geetest_checking = 2131820917;
        public static final int gt3_geetest_click = 2131820918;
        public static final int gt3_geetest_closed = 2131820919;
        public static final int gt3_geetest_http_error = 2131820920;
        public static final int gt3_geetest_http_timeout = 2131820921;
        public static final int gt3_geetest_pass = 2131820922;
        public static final int gt3_geetest_please_verify = 2131820923;
        public static final int gt3_geetest_success = 2131820924;
        public static final int gt3_geetest_support = 2131820925;
        public static final int gt3_geetest_try_again = 2131820926;
        public static final int gt3_request_data_error = 2131820927;
        public static final int gt3_request_net_erroe = 2131820928;
        public static final int net_already_latest_version = 2131821159;
        /**
         * A blank final set to 2131821160 in the static block. It fills the slot between
         * net_already_latest_version at 2131821159 and net_update_dialog_default_content at
         * 2131821161. Unlike its neighbours, callers read it at run time.
         */
        public static final int net_kicked_out;
        public static final int net_update_dialog_default_content = 2131821161;
        public static final int net_update_dialog_no_more_care = 2131821162;
        public static final int net_update_download_title = 2131821163;
        public static final int net_update_negative = 2131821164;
        public static final int net_update_positive = 2131821165;
        public static final int net_update_title = 2131821166;
        public static final int no_result_found = 2131821169;
        public static final int preposition_for_date = 2131821217;
        public static final int preposition_for_time = 2131821218;
        /**
         * rationale_ask and rationale_ask_again are separate ids, 2131821222 and 2131821223; the
         * second is its own entry, not something derived from the first.
         */
        public static final int rationale_ask = 2131821222;
        public static final int rationale_ask_again = 2131821223;
        public static final int relative_time = 2131821225;
        /**
         * The rest_error_ trio runs from 2131821228 to 2131821230, with 2131821226 and 2131821227
         * unused before it.
         */
        public static final int rest_error_cert_msg = 2131821228;
        public static final int rest_error_default_msg = 2131821229;
        public static final int rest_error_net_msg = 2131821230;
        /**
         * From here through select_country the values are consecutive, 2131821236 to 2131821314,
         * which is 79 fields with one number each.
         */
        public static final int rs_bind_mobile_code_hint = 2131821236;
        public static final int rs_bind_mobile_hint = 2131821237;
        public static final int rs_bind_mobile_request_code = 2131821238;
        public static final int rs_bind_mobile_resend_code = 2131821239;
        public static final int rs_bind_mobile_resend_timer = 2131821240;
        public static final int rs_dialog_button_change_now = 2131821241;
        public static final int rs_dialog_button_dont_change_now = 2131821242;
        public static final int rs_err_bt_please_return_to_login = 2131821243;
        public static final int rs_geetest_cancelled = 2131821244;
        public static final int rs_login_cancelled = 2131821245;
        public static final int rs_login_country_code_pick_cancel = 2131821246;
        public static final int rs_login_country_code_pick_save = 2131821247;
        public static final int rs_login_country_code_pick_title = 2131821248;
        public static final int rs_login_default_error_message = 2131821249;
        public static final int rs_login_eula_dialog_confirm_button = 2131821250;
        public static final int rs_login_eula_dialog_title = 2131821251;
        public static final int rs_login_eula_full_text_dialog = 2131821252;
        public static final int rs_login_eula_full_text_fragment = 2131821253;
        public static final int rs_login_eula_full_text_fragment_dark = 2131821254;
        public static final int rs_login_eula_link_dialog = 2131821255;
        public static final int rs_login_eula_link_fragment = 2131821256;
        public static final int rs_login_msg = 2131821257;
        public static final int rs_login_msg_dark = 2131821258;
        public static final int rs_login_privacy_link_dialog = 2131821259;
        public static final int rs_login_privacy_link_fragment = 2131821260;
        public static final int rs_login_request_verification_code = 2131821261;
        public static final int rs_login_title = 2131821262;
        public static final int rs_one_tap_change_method = 2131821263;
        public static final int rs_one_tap_default_error_message = 2131821264;
        public static final int rs_one_tap_eula_prefix = 2131821265;
        public static final int rs_one_tap_eula_real_name_prefix = 2131821266;
        public static final int rs_one_tap_isp_name_cmcc = 2131821267;
        public static final int rs_one_tap_isp_name_ctcc = 2131821268;
        public static final int rs_one_tap_isp_name_cucc = 2131821269;
        public static final int rs_one_tap_login_button = 2131821270;
        public static final int rs_one_tap_real_name_change_method = 2131821271;
        /**
         * The _0 and _1 pair are separate ids, 2131821272 and 2131821273. They differ by one only
         * because of their place in the list, so code should name each field rather than add 1 to
         * reach the second.
         */
        public static final int rs_one_tap_real_name_eula_concat_0 = 2131821272;
        public static final int rs_one_tap_real_name_eula_concat_1 = 2131821273;
        public static final int rs_one_tap_real_name_prefix = 2131821274;
        public static final int rs_one_tap_real_name_suffix = 2131821275;
        public static final int rs_phone_number_error_msg_empty = 2131821276;
        public static final int rs_phone_number_malformed = 2131821277;
        public static final int rs_read_and_confirm_policy = 2131821278;
        public static final int rs_real_name_bind_mobile = 2131821279;
        public static final int rs_real_name_bind_mobile_hint = 2131821280;
        public static final int rs_real_name_bind_mobile_msg = 2131821281;
        public static final int rs_real_name_bind_mobile_next = 2131821282;
        public static final int rs_real_name_bind_mobile_prompt_main = 2131821283;
        public static final int rs_real_name_bind_mobile_prompt_next = 2131821284;
        public static final int rs_real_name_change_mobile = 2131821285;
        public static final int rs_real_name_change_mobile_msg = 2131821286;
        public static final int rs_real_name_default_error_message = 2131821287;
        public static final int rs_real_name_default_success_message = 2131821288;
        public static final int rs_real_name_dialog_already_bound_login = 2131821289;
        public static final int rs_real_name_dialog_already_bound_rebind = 2131821290;
        public static final int rs_real_name_eula_container_title = 2131821291;
        public static final int rs_real_name_eula_link = 2131821292;
        public static final int rs_real_name_eula_prompt = 2131821293;
        public static final int rs_real_name_eula_title = 2131821294;
        public static final int rs_real_name_free_bound_ack = 2131821295;
        public static final int rs_real_name_one_tap_login_button = 2131821296;
        public static final int rs_real_name_temporary_id_prompt = 2131821297;
        public static final int rs_real_name_verification_code = 2131821298;
        public static final int rs_real_name_verification_code_prompt = 2131821299;
        /**
         * Each _ver1 name has its own id next to its base: 2131821300 follows 2131821299 for the
         * prompt, and 2131821303 follows 2131821302 for resend_wait.
         */
        public static final int rs_real_name_verification_code_prompt_ver1 = 2131821300;
        public static final int rs_real_name_verification_code_resend = 2131821301;
        public static final int rs_real_name_verification_code_resend_wait = 2131821302;
        public static final int rs_real_name_verification_code_resend_wait_ver1 = 2131821303;
        public static final int rs_real_name_verification_go_back_delay = 2131821304;
        public static final int rs_real_name_verification_go_back_delay_confirm = 2131821305;
        public static final int rs_real_name_verification_go_back_delay_wait = 2131821306;
        public static final int rs_sns_error = 2131821307;
        public static final int russell_bind_mobile_title = 2131821308;
        public static final int russell_login_register_sns = 2131821309;
        public static final int russell_progress_prompt = 2131821310;
        public static final int sdk_copy_to_clipboard = 2131821311;
        public static final int search_hint = 2131821312;
        public static final int search_menu_title = 2131821313;
        public static final int select_country = 2131821314;
        /**
         * The share_ values are not consecutive: 2131821316, 2131821323, 2131821324, 2131821326
         * and 2131821327, with 2131821315 and several others skipped.
         */
        public static final int share_cancel = 2131821316;
        public static final int share_failed = 2131821323;
        public static final int share_install_wechat_tips = 2131821324;
        public static final int share_pic_empty = 2131821326;
        public static final int share_success = 2131821327;
        public static final int status_bar_notification_info_overflow = 2131821334;
        /**
         * Closes the list with the highest value, 2131821368, which is 34 above
         * status_bar_notification_info_overflow.
         */
        public static final int title_settings_dialog = 2131821368;

        static {
            // Runs once, when StringIds is first initialised, after the inline constants already
            // hold their values. The agc_ values 2131820572 to 2131820577 resume the abc_ sequence
            // after skipping 2131820571.
            agc_mode_close = 2131820572;
            agc_mode_close_desc = 2131820573;
            agc_mode_normal = 2131820574;
            agc_mode_normal_desc = 2131820575;
            agc_mode_power = 2131820576;
            agc_mode_power_desc = 2131820577;
            // Assigned last but read by name, so the order of statements within this block does
            // not change any value.
            net_kicked_out = 2131821160;
        }
    }

}
