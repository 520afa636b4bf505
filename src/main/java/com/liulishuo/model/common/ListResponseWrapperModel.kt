/*
 * Generic immutable wrapper around a list of items of any element type.
 */
package com.liulishuo.model.common

data class ListResponseWrapperModel<T>(val items:List<T>)
