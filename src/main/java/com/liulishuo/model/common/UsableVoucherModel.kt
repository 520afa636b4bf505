/*
 * Immutable voucher entry pairing a code string with an integer remainDays value.
 */
package com.liulishuo.model.common

data class UsableVoucherModel(val code:String,val remainDays:Int)
