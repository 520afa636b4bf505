/*
 * Holds one push message; every field defaults to an empty string, except type, which defaults to
 * -1.
 */
package com.liulishuo.vira.notification.model

data class PushMessageModel(
        val resourceId: String = "",
        val type: Int = -1,
        val link: String = "",
        var title: String = "",
        var description: String = "",
        var miPushId: String = ""
)
