/*
 * Binds WeChat by requesting login from the login plugin, and WechatBindCallback passes the result
 * to callback.
 */
package com.liulishuo.center.utils

import android.content.Context
import com.liulishuo.center.plugin.PluginRegistry2

object WechatBindHelper {
    fun bindWechat(context: Context, callback: BindCallback? = null) {
        PluginRegistry2.getLoginPlugin().requestLogin(context, WechatBindCallback(callback, context))
    }
}
