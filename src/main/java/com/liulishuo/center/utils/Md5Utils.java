/*
 * Hashes a string with MD5 and renders the digest as a base-36 number, logging through Logger if
 * the MD5 algorithm is unavailable.
 */
package com.liulishuo.center.utils;

import androidx.annotation.NonNull;

import com.liulishuo.logging.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Returns the 16-byte MD5 digest of src, or null when the platform has no MD5 implementation.
     */
    private static byte[] md5Digest(byte[] src) {
        byte[] b = null;
        try {
            // 使用MD5创建消息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src);

            // 通过执行诸如填充之类的最终操作完成哈希计算
            b = md.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(Md5Utils.class, e, "error in getMD5");
        }
        return b;
    }

    public static String digestToBase36(@NonNull String text) {
        // getBytes uses the platform default charset, so the same text hashes to the same value
        // only when that charset matches.
        byte[] src = md5Digest(text.getBytes());
        // The digest bytes are read as a signed two's-complement number and abs drops the sign.
        // The result is then written in radix 36 with digits 0-9 and a-z, so its length varies and
        // it has no leading zeros.
        return new BigInteger(src).abs().toString(Character.MAX_RADIX);
    }
}
