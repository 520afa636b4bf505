package com.liulishuo.russell.internal

@Suppress("unused")
sealed class Either<out L, out R> {
    companion object {
        fun <L, R> left(o: L): Either<L, R> = Left(o)
        /**
         * The right-hand case is built as Success.
         */
        fun <L, R> right(o: R): Either<L, R> = Success(o)
    }
}
