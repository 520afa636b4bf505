package com.liulishuo.russell.crypto

import android.util.Base64
import com.liulishuo.russell.crypto.JsonEncoder
import com.liulishuo.russell.keys.RsaKeyKind
import java.io.InputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

/**
 * returns the [RsaEncryptor] companion for this module.
 *
 * @receiver the [JsonEncoder] object. It's used as an anchor for matching module
 * @return the [RsaEncryptor.Companion] used to create encryptors
 */
fun JsonEncoder.encrypted(): RsaEncryptor.Companion = RsaEncryptor.Companion


/**
 * Expects a PEM file whose first and last lines are the header and footer, with the Base64 body
 * between them.
 */
internal fun InputStream.readRSAPublicKey(): RSAPublicKey {
    val keyFactory = KeyFactory.getInstance("RSA")
    // drops the PEM header and footer lines; the Base64 decoder skips the separators
    val pubKeyStr: String = bufferedReader().readLines()
        .drop(1).dropLast(1).joinToString()
    // X509EncodedKeySpec takes a DER SubjectPublicKeyInfo, so the PEM must be a "PUBLIC KEY" block
    // and not a PKCS#1 "RSA PUBLIC KEY" block.
    val xKeySpec = X509EncodedKeySpec(Base64.decode(pubKeyStr, Base64.DEFAULT))
    return keyFactory.generatePublic(xKeySpec) as RSAPublicKey
}

/**
 * returns the [RsaEncryptor] companion, for callers that name the key kind.
 */
fun encrypted(kind: RsaKeyKind): RsaEncryptor.Companion = RsaEncryptor.Companion
