package com.liulishuo.model.common

/**
 * Redeems the voucher with this code for the goods.
 */
data class ConsumeVoucherRequestModel(val code: String, val goodsUid: String)
