/*
 * Blurs a bitmap by reading its pixels into an int array and running three rounds of a horizontal
 * then a vertical box blur, alternating between that array and a second buffer. The result is
 * written into a new ARGB_8888 bitmap. Each channel, alpha included, is averaged on its own.
 */
package com.torbeto.dianniu.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊处理
 */
public class BlurBitmapUtil {

    /**
     * Three passes of a box blur give a result close to a gaussian blur.
     */
    private static final int PASSES = 3;

    /**
     * 模糊图片
     *
     * @param context 上下文
     * @param image   原图，不会被修改
     * @param radius  模糊半径（像素），不大于 0 时原样复制
     * @return 模糊后的新图片；原图为 null 时返回 null
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float radius) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        // The radius is rounded: 2.4 becomes 2 and 0.4 becomes 0. A radius of 0 or below skips
        // blurring, so the result is a plain copy.
        int r = Math.round(radius);
        if (r > 0 && width > 0 && height > 0) {
            int[] buffer = new int[width * height];
            for (int i = 0; i < PASSES; i++) {
                // The horizontal pass writes into buffer and the vertical pass writes back into
                // pixels, so after each round the latest result is in pixels.
                boxBlurHorizontal(pixels, buffer, width, height, r);
                boxBlurVertical(buffer, pixels, width, height, r);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Each output pixel is the mean of the 2r+1 pixels around it in its row; pixels outside the
     * image repeat the edge pixel. A running sum keeps it linear in the image size.
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int r) {
        // Divisor for the mean; for example r = 2 gives 5 pixels.
        int window = 2 * r + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            long a = 0, red = 0, green = 0, blue = 0;
            // Seeds the sum for x = 0. With r = 2 and a width of at least 3, indices -2..2 clamp
            // to 0,0,0,1,2, so the first pixel counts three times.
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, width)];
                // The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
                // pixels negative.
                a += (p >>> 24);
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[row + x] = pack(a, red, green, blue, window);
                // Slides the window one step right: pixel x+r+1 enters and pixel x-r leaves. With
                // r = 1, moving from x = 0 to x = 1 adds pixel 2 and drops pixel -1, which clamps
                // to pixel 0.
                int add = in[row + clamp(x + r + 1, width)];
                int remove = in[row + clamp(x - r, width)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    /**
     * The same as boxBlurHorizontal, along each column.
     */
    private static void boxBlurVertical(int[] in, int[] out, int width, int height, int r) {
        int window = 2 * r + 1;
        for (int x = 0; x < width; x++) {
            long a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[clamp(i, height) * width + x];
                a += (p >>> 24);
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int y = 0; y < height; y++) {
                out[y * width + x] = pack(a, red, green, blue, window);
                int add = in[clamp(y + r + 1, height) * width + x];
                int remove = in[clamp(y - r, height) * width + x];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }

    /**
     * Integer division truncates each mean, and each mean stays within 0..255, so the shifted
     * channels never overlap.
     */
    private static int pack(long a, long red, long green, long blue, int window) {
        return (int) (a / window) << 24 | (int) (red / window) << 16
                | (int) (green / window) << 8 | (int) (blue / window);
    }
}
