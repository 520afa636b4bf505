package com.liulishuo.russell.internal

/**
 * The right-hand case; Right and AuthSuccess name the same class.
 */
data class Success<out R>(val value: R) : Either<Nothing, R>()

typealias Right<R> = Success<R>

typealias AuthSuccess<R> = Success<R>

typealias Failure<L> = Left<L>
