/*
 * Pairs a loading state with optional data, and compares both by value. The data defaults to null,
 * and hashCode counts a null as 0.
 */
package com.liulishuo.vira.book.model

/**
 * 用于标记数据状态
 *
 */
class DataLoadingState<out T : Any>(val state: LoadingState, val data: T? = null) {

    override fun equals(other: Any?): Boolean {
        return this === other || (other is DataLoadingState<*> && state == other.state && data == other.data)
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataLoadingState(state=$state, data=$data)"
    }

}
