/*
 * A plain View that hands its canvas to optional callbacks after its own content and its
 * foreground are drawn. When hit testing is turned off, it drops all touch events.
 */
package ru.prinorex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class NativeView extends View implements NativeDrawable, NativeHitTestable {

    private OnNativeViewDrawListener onDrawListener;

    private OnNativeViewDrawForegroundListener onDrawForegroundListener;

    /**
     * Starts true, so a new view takes touches like a normal View.
     */
    private boolean hitTest = true;

    public NativeView(Context context) {
        super(context);
    }

    public void setOnDrawListener(OnNativeViewDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setOnDrawForegroundListener(OnNativeViewDrawForegroundListener onDrawForegroundListener) {
        this.onDrawForegroundListener = onDrawForegroundListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Super runs first, so the callback paints on top of what the base view drew.
        super.onDraw(canvas);
        if (onDrawListener != null) {
            this.onDrawListener.onDraw(canvas);
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // Runs after the standard foreground, such as scrollbars, so this callback draws over
        // everything else in the view.
        super.onDrawForeground(canvas);
        if (onDrawForegroundListener != null) {
            this.onDrawForegroundListener.onDrawForeground(canvas);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With hit testing off, the event is reported as unhandled and never reaches this view's
        // touch listener or onTouchEvent.
        return this.hitTest ? super.dispatchTouchEvent(event) : false;
    }

    @Override
    public void setHitTest(boolean hitTest) {
        this.hitTest = hitTest;
    }

    @Override
    public boolean getHitTest() {
        return this.hitTest;
    }
}
