/*
 * Holds the authentication result's map so user fields can be read by key.
 */
package com.liulishuo.vira.login.utils

internal class UserMap(
    val map: Map<String, Any>
)
