package com.liulishuo.vira.today.model

/**
 * Two operation kinds, with DEFAULT declared first.
 */
enum class OperationType {
    DEFAULT, ARIV
}
