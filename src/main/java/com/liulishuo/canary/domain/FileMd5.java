/*
 * Computes a file's MD5 digest and formats bytes as uppercase hexadecimal text. The two static
 * helpers are independent: md5 returns the raw 16-byte digest or null, and toHex turns any byte
 * array into a string, so callers chain them as toHex(md5(file)).
 */
package com.liulishuo.canary.domain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class FileMd5 {
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = data.length;
        if (len <= 0) {
            return "";
        }

        // Each byte becomes two characters, so the output is twice the input length. For example,
        // the byte 0x3C gives "3C".
        char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The mask comes before the shift so a negative byte can't index below zero: -1 masked
            // is 0xF0, shifted is 15, giving 'F'.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >> 4];
            out[j++] = HEX_DIGITS[(0x0F & data[i])];
        }
        return new String(out);
    }

    /**
     * Returns null when the file is null, the file can't be read, or MD5 is unavailable. In every
     * case the finally block closes the stream if it was opened.
     */
    static byte[] md5(File file) {
        DigestInputStream inputStream = null;
        try {
            if (file == null) {
                return null;
            }
            inputStream = new DigestInputStream(
                    new FileInputStream(file),
                    MessageDigest.getInstance("MD5"));
            // The loop discards the data; the DigestInputStream updates the digest with every byte
            // it reads, in 256 KiB chunks, until read returns -1 at end of file.
            byte[] buffer = new byte[1024 * 256];
            while (inputStream.read(buffer) > 0) ;
            MessageDigest messageDigest = inputStream.getMessageDigest();
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
