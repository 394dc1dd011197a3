/*
 * Text view that ignores touches unless hit testing is switched on through the NativeHitTestable
 * setter, and that always reports it cannot scroll horizontally.
 */
package ru.prinorex.core.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import ru.prinorex.core.view.NativeHitTestable;

public class NativeTextView extends TextView implements NativeHitTestable {
    /**
     * False by default, so a new view consumes no touches until setHitTest(true) is called.
     */
    private boolean hitTest;

    public NativeTextView(Context context) {
        super(context);
    }

    public NativeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false for both directions, so any container that asks whether this view can scroll
     * sideways treats it as unable to.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the event unhandled here, and the text
        // view's own touch logic never runs.
        if (hitTest) {
            return super.dispatchTouchEvent(event);
        }
        return false;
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
