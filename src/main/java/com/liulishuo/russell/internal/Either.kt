/*
 * left() builds Left and right() builds Success, the two cases of this result type.
 */
package com.liulishuo.russell.internal

@Suppress("unused")
sealed class Either<out L, out R> {
    companion object {
        fun <L, R> left(value: L): Either<L, R> = Left(value)
        fun <L, R> right(value: R): Either<L, R> = Success(value)
    }
}
