/*
 * Both fields are nullable, so readers must handle a missing code or list.
 */
package com.liulishuo.model.common

data class UserGoodVoucher(val code:String?,val involvedGoodsUids:List<String>?)
