/*
 * Small static helpers for sharing: time-based keys, PNG byte encoding, dp to pixel conversion and
 * toasts from string resources.
 */
package com.liulishuo.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    /**
     * The key is the prefix followed by the current time in milliseconds, so calls with the same
     * prefix in the same millisecond return equal keys; a null prefix gives the digits alone.
     */
    public static String makeUniqueKey(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

    public static byte[] toPngBytes(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value 80; on failure the error is
            // logged and null is returned.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
            result = baos.toByteArray();
        } catch (Exception e){
            Log.e("ShareUtil", "bmp to byte array error", e);
        }
        return result;
    }

    public static int dpToPx(final Context context, final float dp) {
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static float dpToPxFloat(final Context context, final float dp) {
        if (context == null) {
            return 0;
        }
        // dpToPx adds 0.5 before its int cast to round to the nearest pixel. For example, 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.0, which gives 5. A null context gives 0.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void showToast(Context context, int message) {
        // A collected or null context skips the toast, which lets callers pass a weakly held
        // context.
        if (context != null) {
            Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show();
        }
    }
}
