/*
 * Fits a size inside maxWidth, then inside maxHeight if that is positive, keeping the ratio:
 * 400x200 in 100x40 gives 100x50, then 80x40.
 */
package com.liulishuo.ui.utils;

public class ImageSizeUtil {
    public static int[] computeScaledSize(int width, int height, int maxWidth, int maxHeight)
    {
        float ratio = ((float)width) / ((float)height);
        int new_width = maxWidth > width ? width : maxWidth;
        int new_height = (int)(new_width / ratio);
        if (maxHeight > 0 && new_height > maxHeight) {
            new_height = maxHeight;
            new_width = (int)(maxHeight * ratio);
        }
        return new int[] {new_width, new_height};
    }
}
