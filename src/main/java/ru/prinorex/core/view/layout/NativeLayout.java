package ru.prinorex.core.view.layout;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Lays each child at the x and y of its NativeLayout.LayoutParams, with their width and height.
 */
public class NativeLayout extends AbsoluteLayout {

    /**
     * This is the only constructor, so the layout is made in code and takes no XML attributes.
     */
    public NativeLayout(final Context context) {
        super(context);
    }
}
