/*
 * The failure case of Either, holding one value of type L.
 */
package com.liulishuo.russell.internal

data class Left<out L>(val value: L) : Either<L, Nothing>()
