/*
 * Wraps a single UserBookStatus value taken from a status response.
 */
package com.liulishuo.vira.book.model

data class UserBookStatusRspModel(val status: UserBookStatus)
