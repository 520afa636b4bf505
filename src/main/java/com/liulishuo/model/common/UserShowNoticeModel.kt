/*
 * Immutable data holder pairing a show flag with a join code string.
 */
package com.liulishuo.model.common

data class UserShowNoticeModel(val shouldShow: Boolean,
                               val joinCode: String)
