package com.liulishuo.russell

/**
 * A failure that is the user's own cancel rather than an error.
 */
interface Cancellable

open class CancelledException(message: String? = null) : RuntimeException(message), Cancellable
