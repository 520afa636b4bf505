/*
 * Decodes standard Base64 text (A-Z, a-z, 0-9, '+', '/', with '=' padding) into bytes, and returns
 * null on malformed input instead of throwing. The static tables are built once. decode strips
 * whitespace in place, checks the length, and decodes every full four-character block. It then
 * handles the last block separately, because only that block may carry padding.
 */
package com.liulishuo.net.api;

/**
 * A Base 64 decoder.
 */
public final class Base64Decoder {
    private static final char[] ENCODE_TABLE = new char[64];
    /**
     * Indexed by char for ASCII only. Each entry defaults to -1 for characters outside the
     * alphabet, and isValidBase64Char relies on that marker.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    static {
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isValidBase64Char(char c) {
        // The range check runs first, so chars at or above 128 never index past the 128-entry
        // table.
        return (c < 128) && (DECODE_TABLE[c] != -1);
    }

    /**
     * 解码。
     * @param s String
     */
    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toCharArray();
        // Spaces, CR, LF and tab anywhere in the input are dropped before the length check, so
        // line-wrapped text still decodes.
        int len = stripWhitespace(chars);
        // A length that is not a multiple of four returns null, so unpadded input such as "TWE" is
        // rejected.
        if (len % 4 != 0) {
            return null;
        }
        int blocks = len / 4;
        if (blocks == 0) {
            return new byte[0];
        }
        // Sized for full blocks only. Padded endings are copied into a shorter array.
        byte[] arr7_4 = new byte[blocks * 3];
        int i = 0, sIndx = 0, dIndx = 0;
        // Every block except the last must be four alphabet chars. An '=' here fails
        // isValidBase64Char, and decode returns null.
        for (; i < blocks - 1; i++) {
            char c0 = chars[sIndx++];
            char c1 = chars[sIndx++];
            char c2 = chars[sIndx++];
            char c3 = chars[sIndx++];
            if (!isValidBase64Char(c0)
                    || !isValidBase64Char(c1)
                    || !isValidBase64Char(c2)
                    || !isValidBase64Char(c3)) {
                return null;
            }
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            // Four 6-bit values make 24 bits, split into three bytes as 6+2, 4+4 and 2+6 bits.
            arr7_4[dIndx++] = (byte) ((b0 << 2) | (b1 >> 4));
            arr7_4[dIndx++] = (byte) (((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
            arr7_4[dIndx++] = (byte) ((b2 & 3) << 6 | b3);
        }
        {
            // last quantum, which may carry '=' padding
            char c0 = chars[sIndx++];
            char c1 = chars[sIndx++];
            if (!isValidBase64Char(c0) || !isValidBase64Char(c1)) {
                return null;
            }
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            char c2 = chars[sIndx++];
            char c3 = chars[sIndx++];
            if (isValidBase64Char(c2) && isValidBase64Char(c3)) {
                byte b2 = DECODE_TABLE[c2];
                byte b3 = DECODE_TABLE[c3];
                arr7_4[dIndx++] = (byte) ((b0 << 2) | (b1 >> 4));
                arr7_4[dIndx++] = (byte) (((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                arr7_4[dIndx++] = (byte) ((b2 << 6) | b3);
                return arr7_4;
            } else if (isPadding(c2) && isPadding(c3)) {
                if ((b1 & 0x0f) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(arr7_4, 0, tmp, 0, i * 3);
                tmp[dIndx] = (byte) (b0 << 2 | b1 >> 4);
                return tmp;
            } else if (isValidBase64Char(c2) && isPadding(c3)) {
                byte b2 = DECODE_TABLE[c2];
                if ((b2 & 0x3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(arr7_4, 0, tmp, 0, i * 3);
                tmp[dIndx++] = (byte) (b0 << 2 | b1 >> 4);
                tmp[dIndx] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return tmp;
            } else {
                // Any other ending, such as '=' followed by a non-padding char, returns null.
                return null;
            }
        }
    }

    private static int stripWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }
        int start = 0;
        int end = chars.length;
        int newSize = 0;

        while (start < end) {
            if (!isWhitespace(chars[start])) {
                chars[newSize++] = chars[start];
            }
            start++;
        }
        return newSize;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }
}
