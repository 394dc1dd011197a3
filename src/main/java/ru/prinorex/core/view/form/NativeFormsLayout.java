/*
 * A plain RelativeLayout with the four standard constructors. It acts as a marker type: a
 * NativeFormView whose direct parent is one of these keeps focus searches inside itself.
 */
package ru.prinorex.core.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NativeFormsLayout extends RelativeLayout {
    public NativeFormsLayout(Context context) {
        super(context);
    }

    public NativeFormsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeFormsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NativeFormsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
