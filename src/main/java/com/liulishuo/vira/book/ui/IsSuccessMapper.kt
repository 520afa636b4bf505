/*
 * Turns a CommonResponseModel into its success flag, either as an RxJava map function or directly.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.model.common.CommonResponseModel

import io.reactivex.functions.Function

object IsSuccessMapper : Function<CommonResponseModel, Boolean> {

    override fun apply(ret: CommonResponseModel): Boolean = isSuccess(ret)

    fun isSuccess(ret: CommonResponseModel): Boolean = ret.success
}
