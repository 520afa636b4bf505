package com.liulishuo.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Any failure, including network or decode errors, returns null.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bmp = null;
        try {
            if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                InputStream in = new URL(path).openStream();
                try {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                bmp = BitmapFactory.decodeFile(path);
            }
        } catch (Throwable t) {
            // do nothing
        }
        return bmp;
    }

    /**
    * @return bitmap scaled to cover a destWidth x destHeight canvas, centered on it
    */
    public static Bitmap scaleToFill(Bitmap b, int destHeight, int destWidth) {
        if (b == null) {
            return null;
        }

        int sourceWidth = b.getWidth();
        int sourceHeight = b.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = destWidth / (float) sourceWidth;
        float yScale = destHeight / (float) sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (destWidth - scaledWidth) / 2;
        float top = (destHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(destWidth, destHeight, bitmapConfig);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(b, null, targetRect, paint);
        return dest;
    }

    /**
     * Same as scaleToFill but uses the smaller factor. A 200x100 source in a 100x100 box gives
     * scale 0.5, drawn 100x50 at top 25. The uncovered bands stay transparent.
     */
    public static Bitmap scaleToFit(Bitmap b, int destHeight, int destWidth) {
        if (b == null) {
            return null;
        }

        int sourceWidth = b.getWidth();
        int sourceHeight = b.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To fit inside the final image, the final scaling will be the smaller
        // of these two.
        float xScale = destWidth / (float) sourceWidth;
        float yScale = destHeight / (float) sourceHeight;
        float scale = Math.min(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (destWidth - scaledWidth) / 2;
        float top = (destHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(destWidth, destHeight, bitmapConfig);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(b, null, targetRect, paint);
        return dest;
    }

    /**
     * Remote images come back exactly maxWidth x maxHeight. Local images are only subsampled by a
     * power of two, so they can stay larger than the box. Any failure, including no quality
     * fitting sizeLimit, returns null.
     */
    public static byte[] loadCompressedBytes(String path, int sizeLimit, int maxWidth, int maxHeight) {
        byte[] data = null;
        Bitmap b = null;
        try {
            if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                InputStream in = new URL(path).openStream();
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                b = scaleToFit(b, maxHeight, maxWidth);
            } else {
                b = decodeSampled(path, maxWidth, maxHeight);
            }
            data = compressToLimit(b, sizeLimit);
        } catch (Throwable t) {
            // ignore error
        }
        return data;
    }

    // Lowers JPEG quality in steps of 10 until the output fits in sizeLimit bytes
    private static byte[] compressToLimit(Bitmap bmp, int sizeLimit) {
        byte[] result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i = 100; i > 0; i -= 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, i, output);
            if (output.size() <= sizeLimit) {
                result = output.toByteArray();
                break;
            }
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        return result;
    }

    private static Bitmap decodeSampled(String path, int destWidth, int destHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, destWidth, destHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a power of two. For example, a 4000x3000 image with a 1000x1000 destination gives
     * halves of 2000 and 1500. The loop doubles once to 2, then stops because 1500/2 is not above
     * 1000, so the decoded size is 2000x1500.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int destWidth, int destHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        if (height > destHeight || width > destWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / sampleSize) > destHeight && (halfWidth / sampleSize) > destWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
}
