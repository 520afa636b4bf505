/*
 * The answer to a voucher redemption: only whether it succeeded.
 */
package com.liulishuo.model.common

data class ConsumeVoucherResponseModel(val success: Boolean)
