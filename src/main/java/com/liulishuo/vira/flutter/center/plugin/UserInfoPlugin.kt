/*
 * Gives Flutter the current user's session data and a logout action on "method.channel.userinfo".
 * getUserInfo puts the token, login, device id, avatar, nick, User-Agent and a fixed
 * Accept-Language into a JSON object and replies with its string form. logout calls
 * UserHelper.logout(true) and replies null. Failures become success strings, and unknown methods
 * get notImplemented.
 */
package com.liulishuo.vira.flutter.center.plugin

import com.liulishuo.net.sql.UserAgent
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.ContextHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONObject

/**
 * 登录,userInfo 等
 *
 * 提供 Flutter 侧使用的工具方法实现
 */
class UserInfoPlugin : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getUserInfo" -> {
                try {
                    // The reply is a JSON string rather than a map, so the Dart side must decode
                    // it.
                    val userObj = JSONObject()
                    // With org.json, putting a null value removes the key, so a user without a
                    // token gets JSON with no "token" field.
                    userObj.put("token", UserHelper.token)
                    userObj.put("login", UserHelper.login)
                    userObj.put("devicesId", DeviceUtils.getDeviceId(ContextHolder.getContext()))
                    userObj.put("avatar", UserHelper.avatar2)
                    userObj.put("nick", UserHelper.getNick2())
                    userObj.put("User-Agent", UserAgent.getUserAgent())
                    // Accept-Language is always "zh-cn", whatever the device locale.
                    userObj.put("Accept-Language", "zh-cn")
                    result.success(userObj.toString())

                } catch (e: Exception) {
                    result.success("call native error-> ${e.message}")
                }

            }

            "logout" -> {
                try {
                    UserHelper.logout(true)
                    // A successful logout replies null, and a failure replies with a string.
                    result.success(null)
                } catch (e: Exception) {
                    result.success("call native error-> ${e.message}")
                }

            }

            else -> {
                result.notImplemented()
            }
        }

    }

    companion object UserInfoPluginRegistrar {

        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "method.channel.userinfo")
            channel.setMethodCallHandler(UserInfoPlugin())
        }
    }
}
