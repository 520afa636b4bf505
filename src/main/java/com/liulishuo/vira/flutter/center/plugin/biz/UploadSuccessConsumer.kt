/*
 * Passes the upload stream's Boolean to Flutter unchanged, wrapped in a map under the key
 * "success".
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import io.flutter.plugin.common.MethodChannel
import io.reactivex.functions.Consumer

class UploadSuccessConsumer(private val result: MethodChannel.Result) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        this.result.success(mapOf<String, Boolean>("success" to result))
    }
}
