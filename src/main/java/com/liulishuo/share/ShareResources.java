/*
 * Holds Android string resource ids for the share feature; WeChatShare reads
 * share_install_wechat_tips from it for its toast.
 */
package com.liulishuo.share;

public final class ShareResources {
    public static final class ShareStrings {
        /**
         * Ids initialized inline are compile-time constants and get copied into callers, so
         * changing them needs those callers rebuilt.
         */
        public static final int app_name = 2131820606;

        public static final int auth_failed = 2131820622;
        public static final int share_cancel;
        public static final int share_failed;
        public static final int share_install_wechat_tips;
        public static final int share_success;
        public static final int share_pic_empty = 2131821326;

        // Assigned at class initialization so the ids are not inlined as compile-time constants
        static {
            share_cancel = 2131821316;
            share_failed = 2131821323;
            share_install_wechat_tips = 2131821324;
            share_success = 2131821327;
        }
    }

}
