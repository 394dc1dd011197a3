package ru.prinorex.visio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.Objects;

public class ImageUtils {

    /**
     * Decodes a JPEG frame, whose first plane holds the JPEG bytes. Returns null if they do not
     * decode.
     */
    public static Bitmap imageJPEGToBitmap(Image image) {
        Objects.requireNonNull(image, "image");
        // The duplicate has its own position, so reading it leaves the plane buffer's position as
        // it was.
        final ByteBuffer buffer = image.getPlanes()[0].getBuffer().duplicate();
        final byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        // Only the bytes from the buffer's position onward are decoded. Data that does not decode
        // gives null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns a new bitmap with the colours inverted and the alpha kept.
     */
    public static Bitmap invert(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap");
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Keeps the alpha byte and flips the 24 colour bits, so 0xff102030 becomes 0xffefdfcf.
            pixels[i] = (pixels[i] & 0xff000000) | (~pixels[i] & 0x00ffffff);
        }
        // The result is always ARGB_8888, whatever the source config.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
