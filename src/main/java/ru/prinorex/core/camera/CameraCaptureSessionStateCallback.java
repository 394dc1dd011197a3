/*
 * Adapts the camera2 session state callback to CameraCaptureSessionStateListener, forwarding
 * configured, configure-failed and closed events while a listener is set and dropping them
 * otherwise.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;

public class CameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {

    private CameraCaptureSessionStateListener listener;

    public void setListener(CameraCaptureSessionStateListener listener) {
        this.listener = listener;
    }

    public CameraCaptureSessionStateCallback() {
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        if (listener != null)
            listener.onConfigured(session);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if (listener != null)
            listener.onConfigureFailed(session);
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        // The base handler runs first, whether or not a listener is set.
        super.onClosed(session);
        if (listener != null)
            listener.onClosed(session);
    }
}
