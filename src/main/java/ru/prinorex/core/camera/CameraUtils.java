/*
 * Writes camera2 Image data to files and bitmaps and applies EXIF orientation.
 * internalSaveImageToFile writes the first plane's bytes to a path and closes the Image.
 * saveImageToFile then reads the EXIF angle through getImageRotationAngle. If the angle is
 * non-zero, it reloads the file rotated with loadRotatedBitmapFromFile and overwrites it.
 * imageToBitmap follows the same save-then-rotate path through a temporary file that it deletes
 * afterwards.
 */
package ru.prinorex.core.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.Image;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public class CameraUtils {
    /**
     * Uses the same EXIF-to-degrees mapping as BitmapUtils.getRotationAngle, but read failures are
     * printed and give 0.
     */
    public static int getImageRotationAngle(String fileUri) {
        Objects.requireNonNull(fileUri, "fileUri");

        try {
            ExifInterface exif = new ExifInterface(fileUri);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the raw EXIF orientation tag value rather than degrees, or -1 when the tag is absent
     * or the file cannot be read.
     */
    public static int getImageRotation(String fileUri) {
        Objects.requireNonNull(fileUri, "fileUri");

        try {
            ExifInterface exif = new ExifInterface(fileUri);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Decodes the whole file at full size with no sampling. If decoding fails it logs a warning
     * and returns null, and it rotates only for a non-zero angle.
     */
    private static Bitmap loadRotatedBitmapFromFile(String fileUri, int rotationAngle) {
        Objects.requireNonNull(fileUri, "fileUri");

        Bitmap bitmap = BitmapFactory.decodeFile(fileUri);
        if (bitmap == null) {
            Log.w("Camera (native)", String.format("Failed to load file for rotating \"%s\"", fileUri));
            return null;
        }

        if (rotationAngle != 0)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * The Image is closed on every path once the null checks pass, so callers must not use it
     * afterwards. A false result means opening or writing the file failed.
     */
    private static boolean internalSaveImageToFile(Image image, String fileUri) {
        Objects.requireNonNull(image, "image");
        Objects.requireNonNull(fileUri, "fileUri");

        try {
            // Copies the whole first plane, which for JPEG captures holds the encoded file bytes.
            ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[byteBuffer.capacity()];
            byteBuffer.get(bytes);
            try(FileOutputStream fileOutputStream = new FileOutputStream(fileUri))
            {
                fileOutputStream.write(bytes);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
        finally {
            image.close();
        }

        return true;
    }

    /**
     * Saves the image, then rewrites the same file as a rotated JPEG at quality 100 when EXIF
     * reports a rotation. Returns false when either write fails.
     */
    public static boolean saveImageToFile(Image image, String fileUri) {
        Objects.requireNonNull(image, "image");

        // A null fileUri throws inside internalSaveImageToFile before the Image is closed.
        if (!internalSaveImageToFile(image, fileUri))
            return false;

        int rotate = getImageRotationAngle(fileUri);
        // With an angle of 0, the file stays exactly as written from the Image.
        if (rotate != 0) {
            Bitmap bitmap = loadRotatedBitmapFromFile(fileUri, rotate);
            if (bitmap == null)
                return false;

            try(FileOutputStream fileOutputStream = new FileOutputStream(fileUri))
            {
                // Returning early here still closes the stream through the resource block and
                // recycles the bitmap in finally.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream))
                    return false;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return false;
            }
            finally {
                bitmap.recycle();
            }
        }

        return true;
    }

    /**
     * Returns the rotated bitmap, or null when the write or the decode fails. The bitmap is fully
     * decoded into memory before the file is deleted.
     */
    public static Bitmap imageToBitmap(Context context, Image image) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(image, "image");

        // Uses a fixed name in the app's external pictures directory, kept only until the finally
        // block deletes it.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "file.jpg");

        try
        {
            String fileUri = file.getPath();

            if (!internalSaveImageToFile(image, fileUri))
                return null;

            int rotate = getImageRotationAngle(fileUri);
            return loadRotatedBitmapFromFile(fileUri, rotate);
        }
        finally {
            file.delete();
        }
    }
}
