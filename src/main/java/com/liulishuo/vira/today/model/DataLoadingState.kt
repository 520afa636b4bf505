/*
 * Pairs a loading state with optional data, which defaults to null.
 */
package com.liulishuo.vira.today.model

data class DataLoadingState<out T>(val state: LoadingState, val data: T? = null)
