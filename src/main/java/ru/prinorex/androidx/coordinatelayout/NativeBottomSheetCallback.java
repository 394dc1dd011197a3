/*
 * Forwards bottom sheet state changes and slide progress from BottomSheetBehavior to one
 * replaceable OnBottomSheetListener. While no listener is set, including after it is set back to
 * null, both events are dropped.
 */
package ru.prinorex.androidx.coordinatelayout;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class NativeBottomSheetCallback
        extends BottomSheetBehavior.BottomSheetCallback {

    private OnBottomSheetListener onBottomSheetListener;

    public void setOnBottomSheetListener(final OnBottomSheetListener onBottomSheetListener) {
        this.onBottomSheetListener = onBottomSheetListener;
    }

    public OnBottomSheetListener getOnBottomSheetListener() {
        return onBottomSheetListener;
    }

    @Override
    public void onStateChanged(@NonNull final View view, final int newState) {
        // A listener swapped in at any time receives the next event, and nothing is queued while
        // none is set.
        if (onBottomSheetListener != null) {
            onBottomSheetListener.onStateChanged(view, newState);
        }
    }

    @Override
    public void onSlide(@NonNull final View view, final float slideOffset) {
        if (onBottomSheetListener != null) {
            onBottomSheetListener.onSlide(view, slideOffset);
        }
    }
}
