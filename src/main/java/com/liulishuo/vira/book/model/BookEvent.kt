/*
 * Models the events a book flow reports: cancel, dismiss, a start with its timestamp, and a
 * voucher used with a quantity.
 */
package com.liulishuo.vira.book.model

import com.liulishuo.model.common.UsableVoucherModel

sealed class BookEvent {

    object Cancelled : BookEvent()

    object Dismissed : BookEvent()

    class Started(
        val startedAt: Long
    ) : BookEvent()

    class VoucherUsed(
        val voucher: UsableVoucherModel,
        val quantity: Int
    ) : BookEvent()

}
