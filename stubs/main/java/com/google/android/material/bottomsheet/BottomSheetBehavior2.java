package com.google.android.material.bottomsheet;

import android.view.View;

/**
 * Stand-in for the bottom sheet behaviour of the app's material library, which no registry here
 * serves. It holds only what this project calls: the callback type that NativeBottomSheetCallback
 * extends.
 */
public class BottomSheetBehavior2 {

    /**
     * Told of a bottom sheet's state changes and of its slide while it is dragged.
     */
    public abstract static class BottomSheetCallback {

        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
