/*
 * Receives camera frames from an ImageReader, scans each one synchronously on the callback thread
 * with the supplied barcode scanner, and hands any hits to a listener. Frames are dropped until
 * both a scanner and a listener have been set. When reverse-frame mode is on, the frame is also
 * converted to a bitmap, color-inverted and scanned again, and the two result lists are merged.
 * One lock guards the scanner, listener, mode flag and converter, so setters and destroy wait
 * while a frame is being scanned.
 */
package ru.prinorex.visio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class BarcodeImageReader implements ImageReader.OnImageAvailableListener {

    /** включает отладочный вывод в лог */
    public static boolean isDebug = false;
    /**
     * Held for the whole scan of a frame, so the scanner cannot be swapped and the converter
     * cannot be destroyed mid-scan.
     */
    private final Object lock = new Object(); //для потокобезопасности

    private final Context context;
    private BarcodeScanner barcodeScanner;
    private OnBarcodeDetectedListener onBarcodeDetectedListener;

    /**
     * Exists only while reverse-frame mode is on; setUseReverseFrame creates it and releases it.
     */
    private YuvConverter yuvConverter;

    //выполняет распознавание и инвертных кодов

    private boolean useReverseFrame = false;

    public BarcodeImageReader(Context context) {
        this.context = Objects.requireNonNull(context, "context");
    }

    /**
     * установить слушателя событий
     */
    public void setOnBarcodeDetectedListener(OnBarcodeDetectedListener onBarcodeDetectedListener) {
        synchronized (lock) {
            this.onBarcodeDetectedListener = onBarcodeDetectedListener;
        }
    }

    public void setBarcodeScanner(BarcodeScanner barcodeScanner) {
        synchronized (lock) {
            this.barcodeScanner = barcodeScanner;
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // acquireLatestImage skips older queued frames; try-with-resources closes the image on
        // every exit path, the early returns included, which frees the reader's buffer.
        try (Image image = imageReader.acquireLatestImage()) {
            if (image == null) {
                return;
            }
            if (isDebug)
                Log.d("Scanner", "Start frame processing: w=" + image.getWidth() + ", h=" + image.getHeight() + ", format=" + image.getFormat());
            List<Barcode> barcodeResults;
            OnBarcodeDetectedListener listener;
            synchronized (lock) {

                // Without both a scanner and a listener the frame is dropped, not kept for later.
                if (onBarcodeDetectedListener == null || barcodeScanner == null)
                    return;
                listener = onBarcodeDetectedListener;

                // Rotation 0 means the frame is scanned exactly as delivered.
                InputImage inputImage = InputImage.fromMediaImage(image, 0);
                barcodeResults = detectBarcodesSync(inputImage);

                if (useReverseFrame && yuvConverter != null) {
                    Bitmap bitmap = null;
                    if (image.getFormat() == ImageFormat.YUV_420_888) {
                        bitmap = yuvConverter.toBitmap(image);
                    } else if (image.getFormat() == ImageFormat.JPEG){
                        bitmap = ImageUtils.imageJPEGToBitmap(image);
                    }

                    // Only YUV_420_888 and JPEG frames are converted; for any other format the
                    // method returns here, and the first-pass results are not delivered.
                    if (bitmap == null) {
                        return;
                    }

                    try {
                        Bitmap reverseBitmap = ImageUtils.invert(bitmap);
                        try {
                            inputImage = InputImage.fromBitmap(reverseBitmap, 0);
                            List<Barcode> reverseBarcodeResults = detectBarcodesSync(inputImage);

                            barcodeResults.addAll(reverseBarcodeResults);
                        } finally {
                            // Both bitmaps are recycled in finally blocks, so their pixel memory
                            // is freed even when detection throws.
                            reverseBitmap.recycle();
                        }
                    } finally {
                        bitmap.recycle();
                    }
                }
            }

            // The listener runs outside the lock, so its work does not block the setters; it is
            // not called when nothing was found.
            if (barcodeResults.size() > 0) {
                listener.onDetected(barcodeResults);
            }
        } catch (Exception e) {
            // Any failure, such as a scanner error or an interrupt, is only printed, and the next
            // frame is processed as usual.
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the scanner's Task finishes; Tasks.await throws ExecutionException if the task
     * failed, so getResult is reached only on success. This must not run on the main thread.
     */
    private List<Barcode> detectBarcodesSync(InputImage image) throws ExecutionException, InterruptedException {
        Task<List<Barcode>> task = barcodeScanner.process(image);
        Tasks.await(task);

        List<Barcode> barcodeResults = task.getResult();
        if (isDebug)
            Log.d("Scanner", "After detection: barcodeResults=" + barcodeResults);

        return barcodeResults;
    }

    public boolean isUseReverseFrame() {
        return useReverseFrame;
    }

    public void setUseReverseFrame(boolean useReverseFrame) {
        synchronized (lock) {
            this.useReverseFrame = useReverseFrame;
            // Turning the mode on builds the converter once; turning it off releases it, so
            // repeated calls neither rebuild it nor keep it alive.
            if (this.useReverseFrame) {
                if (yuvConverter == null) {
                    yuvConverter = new YuvConverter(context);
                }
            } else {
                if (yuvConverter != null) {
                    yuvConverter.destroy();
                    yuvConverter = null;
                }
            }
        }
    }

    /**
     * Releases only the converter. The flag stays as it was, so reverse passes stop until
     * setUseReverseFrame(true) creates a new converter.
     */
    public void destroy() {
        synchronized (lock) {
            if (yuvConverter != null) {
                yuvConverter.destroy();
                yuvConverter = null;
            }
        }
    }
}
