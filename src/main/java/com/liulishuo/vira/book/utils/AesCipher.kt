/*
 * Decrypts AES-CBC data with PKCS5 padding, where the key and IV are given as strings. decryptAes
 * turns both strings into UTF-8 bytes and passes them to decrypt, which builds the cipher and
 * returns the plaintext, or null when anything fails.
 */
package com.liulishuo.vira.book.utils

import com.liulishuo.logging.Logger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES解密工具类
 */
object AesCipher {
    /**
     * 解密AES
     * @param key          秘钥
     * @param iv           初始化向量
     * @param needDecrypt  需要解密的数据
     * @return             解密数据，失败时为 null
     */
    fun decryptAes(key: String, iv: String, needDecrypt: ByteArray): ByteArray? {
        // The UTF-8 bytes are used as the raw key and IV, so the key string must encode to an AES
        // key length (16, 24 or 32 bytes) and the IV to 16 bytes; otherwise cipher.init throws,
        // and decrypt logs the error and returns null.
        return try {
            val keyBytes = key.toByteArray(Charset.forName("utf-8"))
            val ivBytes = iv.toByteArray(Charset.forName("utf-8"))
            return decrypt(keyBytes, ivBytes, needDecrypt)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 解密
     * @param key 秘钥
     * @param iv 初始化向量
     * @param data 需要解密的数据
     */
    private fun decrypt(key: ByteArray?, iv: ByteArray?, data: ByteArray?): ByteArray? {
        // Every failure is caught here and becomes null, so callers cannot tell these causes
        // apart: a wrong key length, bad padding from a wrong key or truncated data, or null
        // input.
        return try {
            //获得密码解密器
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val keySpec = SecretKeySpec(key, "AES")
            val ivSpec = IvParameterSpec(iv)
            //设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            //执行解密操作
            cipher.doFinal(data)
        } catch (e: Exception) {
            Logger.logException(this, e, "decrypt failed")
            null
        }
    }
}
