/*
 * Receives bottom sheet state changes and slide offsets forwarded by NativeBottomSheetCallback.
 */
package ru.prinorex.androidx.coordinatelayout;

import android.view.View;

public interface OnBottomSheetListener {

    void onStateChanged(View view, final int newState);

    void onSlide(View view, float slideOffset);
}
