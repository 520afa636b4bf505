/*
 * Hashes input with the named algorithm into lowercase hex, two digits per byte; adding 0x100 and
 * then dropping the first digit keeps leading zeros.
 */
package com.liulishuo.russell.internal

import java.security.MessageDigest

internal fun digest(algo: String, input: ByteArray): String =
    MessageDigest.getInstance(algo)
        .digest(input)
        .joinToString("") { Integer.toString((it.toInt() and 0xff) + 0x100, 16).substring(1) }

internal fun sha1(input: String): String =
    digest("SHA1", input.toByteArray())
