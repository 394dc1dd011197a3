/*
 * Listener contract for the camera device opened, closed, disconnected and error events that
 * CameraStateCallback forwards.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraDevice;

public interface CameraStateListener {
    void onClosed(CameraDevice camera);
    void onOpened(CameraDevice camera);
    void onDisconnected(CameraDevice camera);
    void onError(CameraDevice camera, int error);
}
