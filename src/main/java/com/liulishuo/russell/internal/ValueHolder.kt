package com.liulishuo.russell.internal

/**
 * One slot, last write wins.
 */
class ValueHolder<T>(@Volatile var value: T)
