/*
 * Checks that RsaEncryptor encrypts only the fields its predicate names. The encoded JSON must
 * have no "password" or "email" key, keep the other fields including the nested profile, and carry
 * "passwordEncrypted". The matching private key must decrypt that value back to the plain password
 * using RSA/ECB/PKCS1Padding.
 */
package com.liulishuo.russell.crypto

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RsaEncryptorTest {
    data class Profile(val nick: String)
    data class Body(val username: String, val password: String, val email: String?, val remember: Boolean, val profile: Profile)

    @Test
    fun onlyNamedFieldsAreEncryptedAndOtherValuesStayInPlace() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        /**
         * Builds a PEM from the X.509-encoded public key, Base64 wrapped at 64 characters per line
         * with "\n".
         */
        val pem = "-----BEGIN PUBLIC KEY-----\n" +
            Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(keys.public.encoded) +
            "\n-----END PUBLIC KEY-----\n"
        val encryptor = RsaEncryptor({ pem.byteInputStream() }, setOf("password", "email")::contains)

        /**
         * email is null, and a default Gson leaves null fields out. Its absence therefore holds
         * whether or not the encryptor touched it.
         */
        val json = JsonParser().parse(encryptor.encode(Gson(), Body("reader", "s3cret", null, true, Profile("r")))).asJsonObject

        assertFalse(json.has("password"))
        assertFalse(json.has("email"))
        assertEquals("reader", json["username"].asString)
        assertTrue(json["remember"].asBoolean)
        assertEquals("r", json["profile"].asJsonObject["nick"].asString)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        assertEquals("s3cret", String(cipher.doFinal(Base64.getDecoder().decode(json["passwordEncrypted"].asString))))
    }
}
