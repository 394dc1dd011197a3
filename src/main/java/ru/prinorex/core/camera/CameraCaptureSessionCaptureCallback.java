/*
 * Adapts the camera2 capture callback to OnCameraCaptureSessionCaptureListener, passing the
 * started, progressed, completed and failed events on with their arguments unchanged. While no
 * listener is set, these events are dropped. setListener can replace the listener at any time, and
 * each event goes to whichever listener is set when it arrives. Other capture callback methods
 * keep the base class behavior.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public class CameraCaptureSessionCaptureCallback extends CameraCaptureSession.CaptureCallback {

    /**
     * Null until setListener is called; setting it back to null stops forwarding.
     */
    private OnCameraCaptureSessionCaptureListener listener;

    public void setListener(OnCameraCaptureSessionCaptureListener listener) {
        this.listener = listener;
    }

    public CameraCaptureSessionCaptureCallback() {
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        if (listener != null)
            listener.onCaptureStarted(session, request, timestamp, frameNumber);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        if (listener != null)
            listener.onCaptureProgressed(session, request, partialResult);
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        if (listener != null)
            listener.onCaptureCompleted(session, request, result);
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        if (listener != null)
            listener.onCaptureFailed(session, request, failure);
    }
}
