package ru.prinorex.core.view;

import android.graphics.Canvas;

public interface OnNativeViewDrawForegroundListener {

    /**
     * Runs after the view's own foreground, so it draws on top.
     */
    void onDrawForeground(Canvas canvas);

}
