/*
 * Sums per-character display widths of a string.
 */
package com.liulishuo.ui.utils;

public class StringWidthUtil {

    /**
     * 考虑文本中汉字及中文字符，测算英文半角单个字符宽度为1，中文单个字符宽度为2的文本字符串长度
     * @param raw_string 需要测算的文本
     * @return 按照宽度计算的文本长度
     */
    public static int measureDisplayWidth(String raw_string) {
        int width = 0;
        for (char ch : raw_string.toCharArray()) {
            // Any char from 0x80 up counts 2 and ASCII counts 1, so "ab中" gives 4.
            if (ch >= 0x2E80 && ch <= 0xFE4F || ch >= 0xA13F && ch <= 0xAA40 || ch >= 0x80) {
                width += 2;
            }
            else {
                width += 1;
            }
        }
        return width;
    }

}
