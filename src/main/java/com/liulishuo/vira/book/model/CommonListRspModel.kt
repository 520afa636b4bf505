/*
 * Generic response body that wraps a list of items of type T.
 */
package com.liulishuo.vira.book.model

data class CommonListRspModel<T>(val items: List<T>)
