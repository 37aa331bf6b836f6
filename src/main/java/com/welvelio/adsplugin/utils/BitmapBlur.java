/*
 * Blurs a bitmap with the same box filter applied twice, first along rows and then along columns,
 * which together roughly average a square of side 2r+1 around each pixel. blur copies the pixels
 * into an int array, runs boxPass twice and builds a new ARGB_8888 bitmap from the result, leaving
 * the source unchanged.
 */
package com.welvelio.adsplugin.utils;

import android.graphics.Bitmap;

/**
 * 模糊图片：横向、纵向各做一次方框模糊
 */
public class BitmapBlur {

    /**
     * Returns a blurred copy of the bitmap, each pixel the mean of its neighbours within radius,
     * or null when there is no bitmap, the radius is below 1, or the copy cannot be made.
     */
    public static Bitmap blur(Bitmap source, float radius) {
        if (source == null || radius < 1) {
            return null;
        }
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            // radius is truncated to an int, so 2.7 acts as 2 and each pass averages up to 5
            // pixels. The inner call works along x (dx=1) and the outer call along y (dy=1).
            pixels = boxPass(boxPass(pixels, width, height, (int) radius, 1, 0), width, height, (int) radius, 0, 1);
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (RuntimeException | OutOfMemoryError ex) {
            return null;
        }
    }

    /** Averages each pixel with its neighbours along the direction (dx, dy). */
    private static int[] boxPass(int[] in, int width, int height, int radius, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -radius; k <= radius; k++) {
                    int sx = x + k * dx;
                    int sy = y + k * dy;
                    // Neighbours outside the image are skipped, not clamped, so an edge pixel
                    // averages fewer values. n is never 0, because k=0 always lands on the pixel
                    // itself.
                    if (sx < 0 || sx >= width || sy < 0 || sy >= height) {
                        continue;
                    }
                    int c = in[sy * width + sx];
                    // >>> keeps alpha unsigned; the other channels use >> followed by a mask.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel. With radius 1, values 10, 20 and 25
                // give 55/3 = 18.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
