package com.liulishuo.cdn_ha

/**
 * An asynchronous action that hands its result to the callback it is invoked with.
 */
typealias AsyncAction<T> = ((T) -> Unit) -> Unit
