/*
 * Adapts the camera2 device state callback to CameraStateListener, forwarding closed, opened,
 * disconnected and error events while a listener is set and dropping them otherwise.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraDevice;

public class CameraStateCallback extends CameraDevice.StateCallback {

    private CameraStateListener listener;

    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    public CameraStateCallback() {

    }

    @Override
    public void onClosed(CameraDevice camera) {
        // Only onClosed calls the base handler, and it does so before notifying the listener.
        super.onClosed(camera);
        if (listener != null)
            listener.onClosed(camera);
    }

    @Override
    public void onOpened(CameraDevice camera) {
        if (listener != null)
            listener.onOpened(camera);
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        if (listener != null)
            listener.onDisconnected(camera);
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        // error is the platform error code, passed on unchanged.
        if (listener != null)
            listener.onError(camera, error);
    }
}
