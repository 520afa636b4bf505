/*
 * Saves a bitmap as a PNG under the temporary storage path, scales and center-crops a bitmap to a
 * target size, and recolors a bitmap's visible pixels with one tint color.
 */
package com.liulishuo.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.storage.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static DisplayMetrics displayMetrics;

    /**
     * Writes strFileName plus ".png" inside StoragePaths.tmpPath, overwriting any file of that
     * name. It returns the path only when compress succeeded and the stream closed cleanly. A null
     * bitmap writes nothing and returns null.
     */
    public static String saveBitmap(Bitmap b, String strFileName) {
        String path = StoragePaths.tmpPath + File.separator + strFileName + ".png";
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            if (b != null) {
                fos = new FileOutputStream(path);
                saved = b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError("BitmapUtil", "save file:" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close may leave the file incomplete, so the path is withheld.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        return saved ? path : null;
    }

    /**
     * Scales by the larger of the two ratios so both scaled sides reach at least the threshold,
     * then trims the overflow evenly from both ends. For example, 400x200 to 100x100 gives ratios
     * 0.25 and 0.5, so the scale is 0.5 and the result is 200x100. The else branch then sets
     * startX=50 and crops columns 50..150, giving 100x100.
     */
    public static Bitmap centerCropBitmap(Bitmap originBitmap, int thresholdWidth, int thresholdHeight) {
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        float translateX, translateY;
        translateX = (float) thresholdWidth / originWidth;
        translateY = (float) thresholdHeight / originHeight;
        // translateY becomes the larger of both scales, translateX keeps the width scale
        if (!(translateX < translateY)) {
            translateY = translateX;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(translateY, translateY);
        Bitmap transformedBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originWidth, originHeight, matrix, true);
        // BitmapRegionDecoder reads encoded data, not a Bitmap, so the scaled image is
        // round-tripped through lossless PNG bytes.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        transformedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bOut);
        ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
        BitmapRegionDecoder decoder;
        Bitmap cropedBitmap = transformedBitmap;
        try {
            decoder = BitmapRegionDecoder.newInstance(bIn, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 has no alpha channel, so transparent areas do not stay transparent in the
            // cropped result.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Rect rect = new Rect();
            // When the width ratio won, including equal ratios, the width already matches the
            // threshold and only rows are trimmed. With an odd surplus, integer division keeps one
            // extra row: a height of 101 against 100 gives startY=0 and 101 rows.
            if (translateY == translateX) {
                int startY = (transformedBitmap.getHeight() - thresholdHeight) / 2;
                rect.left = 0;
                rect.top = startY;
                rect.right = transformedBitmap.getWidth();
                rect.bottom = transformedBitmap.getHeight() - startY;
            } else {
                int startX = (transformedBitmap.getWidth() - thresholdWidth) / 2;
                rect.left = startX;
                rect.top = 0;
                rect.right = transformedBitmap.getWidth() - startX;
                rect.bottom = transformedBitmap.getHeight();
            }
            cropedBitmap = decoder.decodeRegion(rect, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cropedBitmap;
    }

    /**
     * SRC_IN keeps the source alpha and replaces every color with tintColor, so the shape and
     * transparency survive while visible pixels take the tint. The output has the input's size and
     * config.
     */
    public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, inputBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        return outputBitmap;
    }
}
