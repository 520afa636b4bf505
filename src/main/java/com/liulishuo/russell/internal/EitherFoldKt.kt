/*
 * A Left goes to the receiver unchanged; a Success value goes through transform.
 */
package com.liulishuo.russell.internal

internal fun <A, B, C, D> ((Either<A, B>) -> D).foldOverNoInline(input: Either<A, C>, transform: (C) -> D): D =
    when (input) {
        is Left -> this(Left(input.value))
        is Success -> transform(input.value)
    }
