package ru.prinorex.core.view;

import android.graphics.Canvas;

public interface OnNativeViewDrawListener {

    /**
     * Runs after the view's own content is drawn, so it draws over it.
     */
    void onDraw(Canvas canvas);

}
