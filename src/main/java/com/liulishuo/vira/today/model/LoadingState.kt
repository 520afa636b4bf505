package com.liulishuo.vira.today.model

/**
 * Five loading states, from the start of a load to empty data.
 */
enum class LoadingState {
    START, LOAD_SUCCESS, LOAD_FAILED, NO_MORE, EMPTY_DATA
}
