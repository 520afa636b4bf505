/*
 * Serializable holder for a user's identity, tokens and profile. With all defaults it is an empty
 * user whose expiresAtSec of Long.MAX_VALUE never expires.
 */
package com.liulishuo.net.user

import java.io.Serializable

data class User(
        var id: String = "",
        var token: String = "",
        var isNewRegister: Boolean = false,
        var nick: String? = "",
        var avatar: String? = "",
        var gender: String? = "",
        var profession: String? = "",
        var login: Long = 0,
        var dataEventUserId: Long = 0,
        var refreshToken: String = "",
        var registerAtSec: Long = 0L,
        var expiresAtSec: Long = Long.MAX_VALUE
): Serializable
