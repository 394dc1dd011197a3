/*
 * Checks the camera and bitmap helpers on Robolectric with JPEGs the test makes itself: saving a
 * camera frame to a file and rotating it only when its EXIF orientation asks, decoding frames,
 * reading sizes and rotation angles, loading scaled bitmaps from a URI or a file, copying files
 * and streams, and forwarding camera callbacks to listeners. Photos are written into the
 * activity's cache directory, and a Frame wraps their bytes as a JPEG image.
 */
package ru.prinorex.core.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import ru.prinorex.Calls;
import ru.prinorex.Frame;
import ru.prinorex.core.bitmap.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class CameraAndBitmapTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Calls calls = new Calls();

    /**
     * Writes the bytes to a cache file, replacing any earlier file of that name.
     */
    private File file(String name, byte[] bytes) throws IOException {
        final File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * A JPEG photo; with an orientation other than 0 it has EXIF data.
     */
    private byte[] jpeg(int width, int height, int orientation) throws IOException {
        final File file = new File(activity.getCacheDir(), "made.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap compressed at quality 90; only its size and EXIF data matter to the
            // tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Orientation 0 writes no EXIF at all, giving a photo without an orientation tag.
        if (orientation != 0) {
            final ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // The make tag lets a test see whether a saved copy kept the EXIF data.
            exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
            exif.saveAttributes();
        }
        return Files.readAllBytes(file.toPath());
    }

    private static Frame jpegFrame(byte[] jpeg) {
        // Only the plane's bytes are read for a JPEG frame, so size and strides stay 0.
        return new Frame(ImageFormat.JPEG, 0, 0, Frame.plane(jpeg, 0, 0));
    }

    @Test
    public void savesJpegFrameRotatedOnlyWhenExifSays() throws IOException {
        final String saved = new File(activity.getCacheDir(), "saved.jpg").getPath();
        final byte[] normal = jpeg(40, 20, ExifInterface.ORIENTATION_NORMAL);
        final Frame frame = jpegFrame(normal);
        // An upright photo is saved byte for byte, EXIF included, and the frame is closed
        // afterwards.
        assertTrue(CameraUtils.saveImageToFile(frame, saved));
        assertTrue(frame.closed);
        assertArrayEquals(normal, Files.readAllBytes(new File(saved).toPath()));
        assertEquals("TestCam", new ExifInterface(saved).getAttribute(ExifInterface.TAG_MAKE));

        final byte[] rotated = jpeg(40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        assertTrue(CameraUtils.saveImageToFile(jpegFrame(rotated), saved));
        // ORIENTATION_ROTATE_90 on a 40×20 photo saves a 20×40 image.
        assertEquals(new Size(20, 40), BitmapUtils.getBitmapSize(saved));

        final Bitmap bitmap = CameraUtils.imageToBitmap(activity, jpegFrame(rotated));
        // Decoding to a bitmap applies the same rotation.
        assertEquals(new Size(20, 40), new Size(bitmap.getWidth(), bitmap.getHeight()));
        // Decoding must leave no file.jpg in the app's pictures folder.
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "file.jpg").exists());

        final String plain = file("plain.jpg", jpeg(40, 20, 0)).getPath();
        // A photo without EXIF has angle 0 and rotation ORIENTATION_UNDEFINED, while a missing
        // file gives -1.
        assertEquals(0, CameraUtils.getImageRotationAngle(plain));
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED, CameraUtils.getImageRotation(plain));
        assertEquals(-1, CameraUtils.getImageRotation(plain + ".missing"));
    }

    @Test
    public void bitmapUtilsLoadsMeasuresRotatesAndCopies() throws Exception {
        final byte[] photo = jpeg(400, 200, ExifInterface.ORIENTATION_ROTATE_90);
        final File file = file("photo.jpg", photo);
        final Bitmap fromUri = BitmapUtils.loadFromUri(activity, Uri.fromFile(file), new Size(100, 100));
        // A 100×100 limit scales the 400×200 photo to 100×50, without applying its EXIF rotation.
        assertEquals(new Size(100, 50), new Size(fromUri.getWidth(), fromUri.getHeight()));
        final Bitmap fromFile = BitmapUtils.loadFromFile(file.getPath(), new Size(300, 300));
        // A 300×300 limit gives 200×100, half the stored size, not the largest size that would
        // fit.
        assertEquals(new Size(200, 100), new Size(fromFile.getWidth(), fromFile.getHeight()));
        // The size is the stored one, 400×200, while the angle read from EXIF is 90.
        assertEquals(new Size(400, 200), BitmapUtils.getBitmapSize(file.getPath()));
        assertEquals(90, BitmapUtils.getRotationAngle(file.getPath()));
        final Bitmap rotated = BitmapUtils.rotate(fromUri, 90);
        // Rotating 100×50 by 90 degrees swaps it to 50×100.
        assertEquals(new Size(50, 100), new Size(rotated.getWidth(), rotated.getHeight()));

        final File copy = new File(activity.getCacheDir(), "copy.jpg");
        assertTrue(BitmapUtils.copyFile(activity, Uri.fromFile(file), copy.getPath()));
        assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
        // A missing source gives false rather than an exception.
        assertFalse(BitmapUtils.copyFile(activity, Uri.fromFile(new File(activity.getCacheDir(), "missing")), copy.getPath()));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyStream returns the count of bytes copied, here the whole photo.
        assertEquals(photo.length, BitmapUtils.copyStream(new ByteArrayInputStream(photo), out));
        assertArrayEquals(photo, out.toByteArray());

        final File text = file("note.txt", "not an image".getBytes());
        // Bytes that do not decode as an image give null.
        assertNull(BitmapUtils.loadFromUri(activity, Uri.fromFile(text), new Size(100, 100)));
    }

    @Test
    public void cameraCallbacksForwardToListeners() {
        final CameraStateCallback state = new CameraStateCallback();
        final CameraCaptureSessionStateCallback session = new CameraCaptureSessionStateCallback();
        final CameraCaptureSessionCaptureCallback capture = new CameraCaptureSessionCaptureCallback();
        // The first round runs with no listeners, so nothing is recorded; listeners are set at its
        // end, so the second round records each callback exactly once.
        for (int round = 0; round < 2; round++) {
            state.onOpened(null);
            state.onDisconnected(null);
            state.onError(null, 1);
            state.onClosed(null);
            session.onConfigured(null);
            session.onConfigureFailed(null);
            session.onClosed(null);
            capture.onCaptureStarted(null, null, 1, 2);
            capture.onCaptureProgressed(null, null, null);
            capture.onCaptureCompleted(null, null, null);
            capture.onCaptureFailed(null, null, null);
            state.setListener(calls.listener(CameraStateListener.class, null));
            session.setListener(calls.listener(CameraCaptureSessionStateListener.class, null));
            capture.setListener(calls.listener(OnCameraCaptureSessionCaptureListener.class, null));
        }
        // Eleven names, one per callback in a round; onClosed appears twice, once from the device
        // state and once from the session.
        assertEquals(Arrays.asList("onOpened", "onDisconnected", "onError", "onClosed", "onConfigured", "onConfigureFailed",
                "onClosed", "onCaptureStarted", "onCaptureProgressed", "onCaptureCompleted", "onCaptureFailed"), calls);
    }
}
