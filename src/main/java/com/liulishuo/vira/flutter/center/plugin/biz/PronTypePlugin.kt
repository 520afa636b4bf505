/*
 * Flutter method-channel handler that stores and reads the user's pronunciation preference. The
 * value is kept in UserPreferences as a PronType name, while Dart sees integers: 0 for US and 1
 * for UK.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.center.music2.model.PronTypeCallbackParamsModel.PronType
import com.liulishuo.net.user.UserPreferences
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class PronTypePlugin : MethodChannel.MethodCallHandler {
    companion object {
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(),
                "method.channel.word.detail")
            channel.setMethodCallHandler(PronTypePlugin())
        }

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setPronType" -> {
                val pronType = call.argument<Int>("pronType")
                UserPreferences.getInstance().putString(
                    "sp.audio.pron.type",
                    when (pronType) {
                        // Only 0 maps to US; 1, any other number, or a missing argument (null) is
                        // stored as UK.
                        0 -> PronType.US
                        else -> PronType.UK
                    }.name
                )
                result.success(null)
            }

            "getPronType" -> {
                // With nothing saved yet the default is US, so Dart reads 0; a stored UK name
                // reads back as 1.
                val userPronType: String = UserPreferences.getInstance()
                    .getString("sp.audio.pron.type", PronType.US.name)!!

                val type = if (PronType.valueOf(userPronType) == PronType.US) 0
                else 1
                result.success(mapOf<String, Int>("pronType" to type))
            }
        }
    }
}
