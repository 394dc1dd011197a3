/*
 * Vertical scroll view that adds nothing to NativeScrollView: it inherits the fading-edge color
 * override and the scroll listener, and each constructor only passes its arguments up.
 */
package ru.prinorex.core.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;

public class NativeVerticalScrollView extends NativeScrollView {
    public NativeVerticalScrollView(Context context) {
        super(context);
    }

    public NativeVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
