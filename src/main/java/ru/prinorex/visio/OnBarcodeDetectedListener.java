/*
 * Callback that receives the non-empty barcode list found in one frame.
 */
package ru.prinorex.visio;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public interface OnBarcodeDetectedListener {
    void onDetected(List<Barcode> barcodes);
}
