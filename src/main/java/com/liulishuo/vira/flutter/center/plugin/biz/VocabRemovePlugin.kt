/*
 * Flutter method-channel handler for removeVocab. It checks whether the word's exercise is done,
 * runs RemoveVocabConsumer as a side effect on success, and lets RemoveVocabObserver answer Dart
 * on the trace scheduler.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.DefaultRxSchedulers

class VocabRemovePlugin : MethodChannel.MethodCallHandler {

    companion object {

        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "laix.flutter.method/vocab")
            channel.setMethodCallHandler(VocabRemovePlugin())
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "removeVocab" -> {
                try {
                    val word = call.argument<String>("word")!!
                    Logger.logDebug("VocabFlutterPlugin", "removeVocab: $word")
                    val remote = PluginRegistry2.getExercisesPlugin()
                            .isExerciseDone(word)
                    // doOnSuccess calls the consumer before the observer gets the Boolean, so the
                    // word-source and sync-store calls happen first, for true and false alike.
                    remote.doOnSuccess(RemoveVocabConsumer(word))
                            .observeOn(DefaultRxSchedulers.getTraceScheduler())
                            .subscribe(RemoveVocabObserver(result))
                } catch (e: Exception) {
                    // This catch only sees synchronous failures such as a missing word; stream
                    // errors reach RemoveVocabObserver.onError instead.
                    result.success(mapOf<String, Boolean>("success" to false))
                }
            }
            else -> {
            }
        }
    }
}
