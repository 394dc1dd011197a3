/*
 * Decodes an InputImage with ZXing, from the media image's first plane or from the bitmap, and
 * wraps each result as an ML Kit barcode.
 */
package stubs.mlkit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's barcode scanner, whose detector runs in native Android code that no JVM
 * here loads. It decodes the image with ZXing: a media image from its Y plane, a bitmap image from
 * its pixels. Used by tests only.
 */
public class ZxingBarcodeScanner implements BarcodeScanner {

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final LuminanceSource source;
        if (image.getMediaImage() != null) {
            final Image.Plane plane = image.getMediaImage().getPlanes()[0];
            final ByteBuffer buffer = plane.getBuffer();
            final byte[] luminance = new byte[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    luminance[row * width + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
                }
            }
            source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        } else {
            final Bitmap bitmap = image.getBitmapInternal();
            final int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
        }
        final List<Barcode> barcodes = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
                barcodes.add(new Barcode(new ResultSource(result)));
            }
        } catch (NotFoundException e) {
            // no barcode in this image
        }
        return Tasks.forResult(barcodes);
    }

    /**
     * One decoded ZXing result as ML Kit's barcode source.
     */
    private static class ResultSource implements BarcodeSource {
        private final Result result;

        ResultSource(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case AZTEC: return Barcode.FORMAT_AZTEC;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case ITF: return Barcode.FORMAT_ITF;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            // Every result is typed as text here, whereas ML Kit sets types such as URL or Wi-Fi
            // from the content and fills the matching getters below, which always give null here.
            return Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            final Rect bounds = new Rect();
            for (Point point : getCornerPoints()) {
                if (bounds.isEmpty()) {
                    bounds.set(point.x, point.y, point.x + 1, point.y + 1);
                } else {
                    bounds.union(point.x, point.y);
                }
            }
            return bounds;
        }

        @Override
        public Point[] getCornerPoints() {
            final ResultPoint[] resultPoints = result.getResultPoints();
            final Point[] points = new Point[resultPoints.length];
            for (int i = 0; i < resultPoints.length; i++) {
                points[i] = new Point(Math.round(resultPoints[i].getX()), Math.round(resultPoints[i].getY()));
            }
            return points;
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }

    @Override
    public Task<List<Barcode>> process(MlImage image) {
        // The other input forms, getDetectorType, getOptionalFeatures and close throw here,
        // whereas ML Kit's scanner supports them.
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees, Matrix matrix) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDetectorType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Feature[] getOptionalFeatures() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }
}
