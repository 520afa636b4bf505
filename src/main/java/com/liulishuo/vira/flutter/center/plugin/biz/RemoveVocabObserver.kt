/*
 * Answers a removeVocab channel call: the Boolean is sent to Flutter as a "success" map, while
 * errors are logged and answered with "success" false.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.logging.Logger
import io.flutter.plugin.common.MethodChannel
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class RemoveVocabObserver(private val result: MethodChannel.Result) : SingleObserver<Boolean> {
    override fun onSuccess(t: Boolean) {
        result.success(mapOf<String, Boolean>("success" to t))
        Logger.logDebug("VocabFlutterPlugin", "removeVocab result: $t")
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the subscription.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        Logger.logException("VocabFlutterPlugin", e, "removeVocab error")
        result.success(mapOf<String, Boolean>("success" to false))
    }

}
