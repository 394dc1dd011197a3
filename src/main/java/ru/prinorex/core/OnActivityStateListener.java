/*
 * Callback contract for lifecycle stages from creation to destruction, plus low memory,
 * application state save and restore, and orientation changes with previous and new values.
 */
package ru.prinorex.core;

import android.os.Bundle;

public interface OnActivityStateListener {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onSaveApplicationState();
    void onRestoreApplicationState();
    void onStop();
    void onDestroy();
    void onLowMemory();
    void onScreenOrientationChanged(int prevOrientation, int newOrientation);
}
