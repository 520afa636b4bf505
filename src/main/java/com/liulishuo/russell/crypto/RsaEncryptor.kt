/*
 * Encrypts chosen fields of a request body with an RSA public key read from a PEM stream. encrypt
 * passes the body through FieldMappingEncoder. Each field name accepted by names is mapped to the
 * name plus "Encrypted", paired with the Base64 of its RSA/PKCS1 ciphertext. The key is read
 * lazily on first use. The companion builds instances from an Android asset.
 */
package com.liulishuo.russell.crypto

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.liulishuo.russell.Encoder
import java.io.InputStream
import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher

class RsaEncryptor(
    publicKeyPem: () -> InputStream,
    val names: (String) -> Boolean
) : Encoder<Gson> {

    /**
     * The stream supplier is called only when the key is first needed. Kotlin's lazy retries the
     * read if it threw.
     */
    private val publicKeyLazy = lazy { publicKeyPem().readRSAPublicKey() }
    val publicKey: RSAPublicKey by publicKeyLazy


    override fun encode(encoderTarget: Gson, body: Any): String {
        return encrypt(encoderTarget, body)
    }


    fun <T: Any> encrypt(encoderTarget: Gson, body: T): String {
        // The cipher is created per encrypt call, and only when a field matches, so bodies without
        // such fields never touch the key.
        val cipher: Lazy<Cipher> = lazy {
            Cipher.getInstance("RSA/ECB/PKCS1Padding")
                .apply {
                    init(Cipher.ENCRYPT_MODE, publicKey)
                }
        }
        return FieldMappingEncoder {
            if (names(it)) {
                { value: String? ->
                    val encrypted = value?.let {
                        // A null value stays null but is still renamed. NO_WRAP keeps the Base64
                        // on one line.
                        Base64.encodeToString(
                            cipher.value.doFinal(it.toByteArray()),
                            Base64.NO_WRAP
                        )
                    }
                    "${it}Encrypted" to encrypted
                }
            } else {
                // Null leaves the field unmapped.
                null
            }
        }.encode(encoderTarget, body)
    }


    companion object {
        val devAppId = "DEV-APP-ID-PLACEHOLDER"
        val prodAppId = "PROD-APP-ID-PLACEHOLDER"

        // the public key asset is named after the app id by default
        fun fromAsset(context: Context, assetFileName: String = prodAppId,
                      names: (String) -> Boolean = setOf(
                      "currentPwd", "password",
                      "uid", "pwd", "mobile", "email"
                      )::contains): RsaEncryptor {
            // The asset is opened each time the supplier runs, which at most happens once per
            // instance through publicKeyLazy.
            return RsaEncryptor({ context.assets.open(assetFileName) }, names)
        }
    }
}
