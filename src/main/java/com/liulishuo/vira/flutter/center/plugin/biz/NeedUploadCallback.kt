/*
 * Relays a Boolean from an Rx single back to Flutter as a "success" map, and answers any error
 * with "success" false instead of a channel error.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.ui.observer.SingleDummyObserver
import io.flutter.plugin.common.MethodChannel

class NeedUploadCallback(val result: MethodChannel.Result) : SingleDummyObserver<Boolean>() {

    override fun onSuccess(b: Boolean) {
        super.onSuccess(b)
        result.success(mapOf<String, Boolean>("success" to b))
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        result.success(mapOf<String, Boolean>("success" to false))
    }
}
