/*
 * Partial application helpers that fix one argument of a function, plus a helper that wraps a
 * value in a fresh mutable property.
 */
package com.liulishuo.russell.internal

import kotlin.reflect.KMutableProperty0

internal fun <A, R> ((A) -> R).partial(a: A): () -> R =
    { this(a) }

internal fun <A, B, R> ((A, B) -> R).partial2(b: B): (A) -> R =
    { a: A -> this(a, b) }

internal fun <A, B, C, R> ((A, B, C) -> R).partial(a: A): (B, C) -> R =
    { b: B, c: C -> this(a, b, c) }

internal fun <A, B, C, D, R> ((A, B, C, D) -> R).partial(a: A): (B, C, D) -> R =
    { b: B, c: C, d: D -> this(a, b, c, d) }

/**
 * Fixes the fourth argument: for f(a,b,c,d,e), partial4(d) gives (a,b,c,e) -> f(a,b,c,d,e).
 */
internal fun <A, B, C, D, E, R> ((A, B, C, D, E) -> R).partial4(d: D): (A, B, C, E) -> R =
    { a: A, b: B, c: C, e: E -> this(a, b, c, d, e) }

internal fun <A> mutablePropertyOf(value: A): KMutableProperty0<A> =
        object {
            var a: A = value
        }::a
