package com.caltalia.framework.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Writes the bitmap to path in the given format at full quality, creating missing folders.
     * Returns false when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        // The folders come first because FileOutputStream does not create parents.
        FileUtil.createFolder(path, true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the best for lossy formats. PNG ignores the quality value.
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            // When the bitmap cannot be encoded, this returns false after the file has already
            // been opened, so the file may be left empty or partly written.
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blurs a bitmap with three passes of a box blur of the given radius in each direction, which
     * comes close to a gaussian blur. With canReuseInBitmap and a mutable source the source's
     * pixels are replaced; otherwise a blurred copy is returned. Returns null when radius < 1.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            // This gives null rather than the input, so callers must handle null.
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // The copy is ARGB_8888 because the channel arithmetic below assumes 8 bits each. copy
            // can return null, which is checked next.
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int arrays of w*h are allocated. A 1000x1000 bitmap takes 4,000,000 bytes for each.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Rows into buffer, then columns back into pixels.
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            // This is the column pass: a column has h elements, w apart, and consecutive columns
            // start 1 apart.
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along lines of the image. Each of the lineCount lines has length
     * elements, step apart; consecutive lines start lineStep apart. Edge pixels are repeated past
     * the border.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lineCount, int radius,
                                int step, int lineStep) {
        // For example, radius 2 gives a window of 5 elements, and each channel sum is divided by
        // 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Sum of the window around element 0.
            for (int k = -radius; k <= radius; k++) {
                // clamp repeats the edge. With radius 2, element 0 reads elements 0, 0, 0, 1, 2.
                int p = src[start + clamp(k, length) * step];
                // >>> for alpha, because >> would carry bit 31 and make opaque alpha negative.
                a += (p >>> 24);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slides the window one element on: drop the leftmost, add the next.
                int out = src[start + clamp(i - radius, length) * step];
                // Indices past the end clamp to the last element.
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
