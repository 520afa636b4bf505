/*
 * Holds the single userKey string carried by a response.
 */
package com.liulishuo.vira.book.model

data class UserKeyRspModel(
    val userKey: String
)
