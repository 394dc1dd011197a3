/*
 * Reads and writes a view's frame through the position and size fields of
 * NativeLayout.LayoutParams, and does nothing for any other layout params type.
 */
package ru.prinorex.core.anim;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import ru.prinorex.core.view.layout.NativeLayout;

public class ViewBounds {
    private final View view;

    public ViewBounds(View view) {
        this.view = Objects.requireNonNull(view, "view");
    }

    /**
     * Has no effect unless the view already holds NativeLayout.LayoutParams; requestLayout makes
     * the new values take effect.
     */
    public void setBounds(Rect frame) {
        Objects.requireNonNull(frame, "frame");

        ViewGroup.LayoutParams layout = view.getLayoutParams();
        if (layout instanceof NativeLayout.LayoutParams) {
            NativeLayout.LayoutParams l = (NativeLayout.LayoutParams)layout;
            l.x = frame.left;
            l.y = frame.top;
            l.width = frame.width();
            l.height = frame.height();
            view.requestLayout();
        }
    }

    public Rect getBounds() {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        if (layout instanceof NativeLayout.LayoutParams)
        {
            NativeLayout.LayoutParams l = (NativeLayout.LayoutParams)layout;
            // For example, x=10, y=20, width=100 and height=50 give Rect(10, 20, 110, 70).
            return new Rect(l.x, l.y, l.x + l.width, l.y + l.height);
        }

        // Any other layout params give an empty rectangle at the origin.
        return new Rect(0, 0, 0, 0);
    }
}
