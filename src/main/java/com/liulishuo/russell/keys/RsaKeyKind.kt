package com.liulishuo.russell.keys

/**
 * Anchor for the RSA-encrypting encoders: encrypted(RsaKeyKind) gives their factory.
 */
object RsaKeyKind
