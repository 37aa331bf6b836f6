/*
 * Finds a bitmap's dominant colour in one sweep over its pixels. Each pixel falls into one of 512
 * buckets, each bucket keeps a count and channel sums, and the leading bucket is tracked as the
 * sweep goes, so no second pass is needed.
 */
package com.welvelio.adsplugin.utils;

import android.graphics.Bitmap;

/**
 * 取图片的主色：像素按颜色粗分组，取像素最多的一组的平均色
 */
public class ColorExtractor {
    private final Bitmap bitmap;

    public ColorExtractor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Each channel is bucketed by its top three bits. The result is the opaque mean colour of the
     * bucket holding the most pixels.
     */
    public int extractDominantColor() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] counts = new int[512];
        long[][] sums = new long[512][3];
        int best = 0;
        for (int pixel : pixels) {
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            // Three bits per channel make 9 bits, 0 to 511: r=200, g=100, b=30 gives 6<<6 | 3<<3 |
            // 0 = 408. Alpha is ignored.
            int bucket = (r >> 5) << 6 | (g >> 5) << 3 | (b >> 5);
            counts[bucket]++;
            sums[bucket][0] += r;
            sums[bucket][1] += g;
            sums[bucket][2] += b;
            // Strict > means a bucket that only ties the leader does not take over, so the first
            // bucket to reach the top count wins.
            if (counts[bucket] > counts[best]) {
                best = bucket;
            }
        }

        // With no pixels every count is 0, so bucket 0 is chosen and dividing by 1 returns opaque
        // black.
        int n = Math.max(counts[best], 1);
        return 0xff000000 | (int) (sums[best][0] / n) << 16 | (int) (sums[best][1] / n) << 8
                | (int) (sums[best][2] / n);
    }
}
