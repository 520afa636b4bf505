/*
 * Mutable data holder for two day counts; both properties are reassignable vars.
 */
package com.liulishuo.model.common

data class UserStatModel(var studiedDays: Int, var checkedInDays: Int)
