/*
 * Feeds synthetic QR frames to BarcodeImageReader through its ImageReader callback and checks
 * which barcode values its listener receives. A shadow makes acquireLatestImage return whatever
 * Frame the test stored. scan runs onImageAvailable on a separate thread, checks the frame was
 * closed and flattens the reported barcodes into raw values. After the ZXing-based scanner is
 * swapped in, light-on-dark codes are read only while reverse frames are enabled.
 */
package ru.prinorex.visio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeImageReader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.prinorex.Calls;
import ru.prinorex.Frame;
import stubs.mlkit.ZxingBarcodeScanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BarcodeImageReaderTest.ShadowFrameReader.class)
public class BarcodeImageReaderTest {
    private static final int SIZE = 120;
    /**
     * One reader, held for the whole run: a reader finalized after its test crashes the native
     * graphics runtime.
     */
    private static ImageReader imageReader;
    private final Calls calls = new Calls();

    /**
     * Hands out the frame the test made, as the camera's reader hands out its latest frame.
     */
    @Implements(ImageReader.class)
    public static class ShadowFrameReader extends ShadowNativeImageReader {
        /**
         * Static because Robolectric creates the shadow instances; scan sets it before each
         * callback.
         */
        static Image frame;

        @Implementation
        protected Image acquireLatestImage() {
            return frame;
        }
    }

    /**
     * Whether each pixel of a QR code of text, light on dark if asked, is dark.
     */
    private static boolean[] qr(String text, boolean lightOnDark) throws WriterException {
        final BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        final boolean[] dark = new boolean[SIZE * SIZE];
        for (int i = 0; i < dark.length; i++) {
            // Column i % SIZE, row i / SIZE; != flips every pixel when lightOnDark is true.
            dark[i] = code.get(i % SIZE, i / SIZE) != lightOnDark;
        }
        return dark;
    }

    /**
     * Rows of the luminance plane are padded, as camera planes often are.
     */
    private static Frame yuvFrame(boolean[] dark) {
        final int rowStride = SIZE + 8;
        final byte[] luminance = new byte[rowStride * SIZE];
        for (int i = 0; i < dark.length; i++) {
            // With a row stride of 128, pixel i lands at row * 128 + column, leaving 8 unused
            // bytes per row that a reader must skip.
            luminance[(i / SIZE) * rowStride + i % SIZE] = (byte) (dark[i] ? 0 : 255);
        }
        // 128 is the neutral chroma value; one array backs both colour planes.
        final byte[] chroma = new byte[SIZE * SIZE / 2];
        Arrays.fill(chroma, (byte) 128);
        return new Frame(ImageFormat.YUV_420_888, SIZE, SIZE, Frame.plane(luminance, rowStride, 1),
                Frame.plane(chroma, SIZE, 2), Frame.plane(chroma, SIZE, 2));
    }

    private static Frame jpegFrame(boolean[] dark) {
        final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < dark.length; i++) {
            bitmap.setPixel(i % SIZE, i / SIZE, dark[i] ? Color.BLACK : Color.WHITE);
        }
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // A JPEG frame has one plane holding the compressed bytes, with zero strides.
        return new Frame(ImageFormat.JPEG, SIZE, SIZE, Frame.plane(jpeg.toByteArray(), 0, 0));
    }

    /**
     * Values of the barcodes the listener got from this frame, read on another thread as the
     * camera calls it.
     */
    private List<String> scan(BarcodeImageReader reader, Frame frame) throws InterruptedException {
        ShadowFrameReader.frame = frame;
        // Clears both the recorded method names and their arguments from the previous scan.
        calls.clear();
        calls.args.clear();
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(SIZE, SIZE, ImageFormat.YUV_420_888, 1);
        }
        // join waits for the callback to finish, so calls below holds everything it reported.
        final Thread camera = new Thread(() -> reader.onImageAvailable(imageReader));
        camera.start();
        camera.join();
        // The reader must close each frame it acquires.
        assertTrue(frame.closed);
        final List<String> values = new ArrayList<>();
        for (Object[] args : calls.args) {
            for (Object barcode : (List<?>) args[0]) {
                values.add(((Barcode) barcode).getRawValue());
            }
        }
        return values;
    }

    @Test
    public void reportsCodesInFramesAndWithReverseFramesInInvertedFrames() throws Exception {
        // ML Kit's init provider has to run before any ML Kit client is created, so it is set up
        // ahead of the reader.
        Robolectric.setupContentProvider(MlKitInitProvider.class, "ru.gartavik.pacientconsole.mlkitinitprovider");
        final BarcodeImageReader reader = new BarcodeImageReader(RuntimeEnvironment.getApplication());
        final boolean[] code = qr("patient 42", false);
        final boolean[] lightOnDark = qr("light on dark", true);
        // No listener is set yet, so nothing is recorded, even for a readable code.
        assertEquals(Arrays.asList(), scan(reader, yuvFrame(code)));

        reader.setBarcodeScanner(new ZxingBarcodeScanner());
        reader.setOnBarcodeDetectedListener(calls.listener(OnBarcodeDetectedListener.class, null));
        assertEquals(Arrays.asList("patient 42"), scan(reader, yuvFrame(code)));
        assertEquals(Arrays.asList(), scan(reader, yuvFrame(lightOnDark)));
        // An all-false array is an all-white frame with no code.
        assertEquals(Arrays.asList(), scan(reader, yuvFrame(new boolean[SIZE * SIZE])));

        reader.setUseReverseFrame(true);
        // Reverse frames find the inverted code in both YUV and JPEG frames, and a blank frame
        // still yields nothing.
        assertEquals(Arrays.asList("light on dark"), scan(reader, yuvFrame(lightOnDark)));
        assertEquals(Arrays.asList("light on dark"), scan(reader, jpegFrame(lightOnDark)));
        assertEquals(Arrays.asList(), scan(reader, yuvFrame(new boolean[SIZE * SIZE])));
        reader.setUseReverseFrame(false);
        assertEquals(Arrays.asList(), scan(reader, yuvFrame(lightOnDark)));
    }
}
