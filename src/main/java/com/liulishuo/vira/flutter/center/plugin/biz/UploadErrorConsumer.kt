/*
 * Answers an upload channel call with "success" false whenever the upload stream fails; the
 * Throwable itself is not passed on.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import io.flutter.plugin.common.MethodChannel
import io.reactivex.functions.Consumer

class UploadErrorConsumer(val result: MethodChannel.Result) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        this.result.success(mapOf<String, Boolean>("success" to false))
    }

}
