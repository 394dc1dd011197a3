/*
 * Turns a YUV_420_888 frame into an ARGB bitmap pixel by pixel: each pixel takes its luma from the
 * first plane and the shared chroma sample from the other two, converts them with fixed
 * coefficients and packs an opaque ARGB value into an int array. The array persists between calls
 * and is replaced only when the frame size changes; destroy drops it.
 */
package ru.prinorex.visio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Converts YUV_420_888 camera frames to ARGB bitmaps, honouring each plane's row and pixel
 * stride.
 */
public class YuvConverter {

    /**
     * Pixel buffer reused between frames of one size; freed by destroy.
     */
    private int[] pixels;

    public YuvConverter(Context context) {
        Objects.requireNonNull(context, "context");
    }

    public Bitmap toBitmap(Image image) {
        Objects.requireNonNull(image, "image");
        final int width = image.getWidth();
        final int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer yBuffer = planes[0].getBuffer();
        final ByteBuffer uBuffer = planes[1].getBuffer();
        final ByteBuffer vBuffer = planes[2].getBuffer();
        // Replaced only on a size change, so a run of same-size frames uses one array.
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Offsets use each plane's own row and pixel strides, so padded rows and
                // interleaved chroma are both read at the right place.
                final int y = yBuffer.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride()) & 0xff;
                // Chroma is subsampled by two in both directions.
                final int u = (uBuffer.get((row / 2) * planes[1].getRowStride() + (col / 2) * planes[1].getPixelStride()) & 0xff) - 128;
                // Example: with row stride 4 and pixel stride 2, the chroma for row 5, column 7
                // sits at (5 / 2) * 4 + (7 / 2) * 2 = 14.
                final int v = (vBuffer.get((row / 2) * planes[2].getRowStride() + (col / 2) * planes[2].getPixelStride()) & 0xff) - 128;
                // Example: y 100, u byte 128 (0) and v byte 228 (100) give r 240, g 29 (100 −
                // 71.41, rounded) and b 100.
                final int r = clamp(Math.round(y + 1.402f * v));
                final int g = clamp(Math.round(y - 0.344136f * u - 0.714136f * v));
                final int b = clamp(Math.round(y + 1.772f * u));
                pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps each channel within 0 to 255; y 250 with v 100 gives 390, which becomes 255.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    public void destroy() {
        pixels = null;
    }
}
