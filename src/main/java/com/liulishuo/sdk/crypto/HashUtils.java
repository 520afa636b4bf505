/*
 * Computes MD5 digests of strings and files as lower-case hex. Each call takes its own
 * MessageDigest, so calls share no state.
 */
package com.liulishuo.sdk.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex md5 of the UTF-8 bytes, e.g. "42" gives "a1d0c6e83f027327d8461063f4ac58a6".
     */
    public static String md5(String text) {
        MessageDigest digest = md5Digest();
        return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Lower-case hex md5 of the file's bytes; null when the path is null or the file can't be read.
     */
    public static String fileMd5(String path) {
        if (path == null) {
            return null;
        }
        MessageDigest digest = md5Digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; only the n bytes actually read
            // are hashed.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5Digest() {
        try {
            // A missing MD5 provider becomes an unchecked IllegalStateException, so callers need
            // not catch it.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign extension of the shift. Byte -1 (0xFF) gives 15 and 15, so
            // "ff", and 0x0A gives "0a", keeping both digits.
            out.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return out.toString();
    }
}
