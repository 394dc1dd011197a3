/*
 * Listener contract for the capture started, progressed, completed and failed events of a camera2
 * session. CameraCaptureSessionCaptureCallback forwards these unchanged when it has a listener
 * registered; other capture callback events have no method here.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public interface OnCameraCaptureSessionCaptureListener {
    /**
     * timestamp and frameNumber arrive exactly as the platform supplied them.
     */
    void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber);
    void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult);
    void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);
    void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure);
}
