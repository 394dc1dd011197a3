/*
 * Loads, measures and rotates bitmaps from a content Uri or a file path, scaling large images down
 * while decoding. Loading first reads only the image bounds. It then uses calculateInSampleSize to
 * pick a power-of-two sample size so the result fits the requested maximum, and decodes again with
 * that size. exifToDegrees turns an EXIF orientation into degrees, and rotate applies such an
 * angle to a bitmap. The two deprecated methods forward to IOUtils.
 */
package ru.prinorex.core.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.util.Size;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import ru.prinorex.core.files.IOUtils;

public class BitmapUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Any exception from IOUtils.copyFile is printed and reported as false instead of thrown.
     */
    @Deprecated
    public static boolean copyFile(Activity activity, Uri bitmapUri, String bitmapPathName) {
        try {
            IOUtils.copyFile(activity, bitmapUri.toString(), bitmapPathName);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the bounds cannot be decoded or an IOException occurs, and throws
     * NullPointerException for null arguments.
     */
    public static Bitmap loadFromUri(Activity activity, Uri bitmapUri, Size requiredMaxSize) {
        Objects.requireNonNull(activity, "activity");
        Objects.requireNonNull(bitmapUri, "bitmapUri");
        Objects.requireNonNull(requiredMaxSize, "requiredMaxSize");

        try(InputStream is = activity.getContentResolver().openInputStream(bitmapUri)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);

            // A dimension of -1 means the bounds pass could not read the data as an image.
            if (o.outWidth == -1 || o.outHeight == -1)
                return null;

            o.inSampleSize = calculateInSampleSize(o.outWidth, o.outHeight, requiredMaxSize);
            o.inJustDecodeBounds = false;

            // The first stream was consumed while reading the bounds
            try(InputStream decodeIs = activity.getContentResolver().openInputStream(bitmapUri)) {
                return BitmapFactory.decodeStream(decodeIs, null, o);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the bounds through getBitmapSize, then decodes the file once with the computed sample
     * size.
     */
    public static Bitmap loadFromFile(String bitmapFileName, Size requiredMaxSize) {
        Objects.requireNonNull(bitmapFileName, "fileName");

        Size size = getBitmapSize(bitmapFileName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(size.getWidth(), size.getHeight(), requiredMaxSize);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(bitmapFileName, options);
    }

    /**
     * rotationAngle is in degrees, the output is sized to hold the rotated image, and the final
     * true argument asks for filtering.
     */
    public static Bitmap rotate(Bitmap bitmap, int rotationAngle) {
        Objects.requireNonNull(bitmap, "source");

        Matrix matrix = new Matrix();
        matrix.preRotate(rotationAngle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the EXIF angle in degrees, or 0 when the tag is missing or is not a rotation. A read
     * failure is logged as a warning and also returns 0.
     */
    public static int getRotationAngle(String bitmapFileName) {
        Objects.requireNonNull(bitmapFileName, "fileName");

        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(bitmapFileName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotate = exifToDegrees(orientation);
        } catch (IOException e) {
            Log.w("FGX Bitmap", "Cannot get EXIF information: fileName='" + bitmapFileName + "', errorMessage='" + e.getMessage() + "'", e);
        }

        return rotate;
    }

    /**
     * Both sides are -1 when the file cannot be decoded, because only the bounds pass runs.
     */
    public static Size getBitmapSize(String bitmapFileName) {
        Objects.requireNonNull(bitmapFileName, "fileName");

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Decode bitmap with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapFileName, options);

        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Doubles the factor until both sides divided by it fit the limit. For example, 4000x3000 into
     * 1000x1000 tries 1, then 2, then 4, giving 1000x750.
     */
    private static int calculateInSampleSize(int width, int height, Size reqSize) {
        Objects.requireNonNull(reqSize, "reqSize");

        int inSampleSize = 1;
        if (height > reqSize.getHeight() || width > reqSize.getWidth()) {
            while ((height / inSampleSize) > reqSize.getHeight() || (width / inSampleSize) > reqSize.getWidth()) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Flip and transpose orientations also map to 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Narrows the long byte count from IOUtils to an int.
     */
    @Deprecated
    public static int copyStream(InputStream inputStream, OutputStream outputStream) throws Exception {
        return (int)IOUtils.copyStream(inputStream, outputStream);
    }
}
