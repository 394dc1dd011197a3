/*
 * Listener contract mirroring the configured, configure-failed and closed events that
 * CameraCaptureSessionStateCallback forwards.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;

public interface CameraCaptureSessionStateListener {
    void onConfigured(CameraCaptureSession session);
    void onConfigureFailed(CameraCaptureSession session);
    void onClosed(CameraCaptureSession session);
}
