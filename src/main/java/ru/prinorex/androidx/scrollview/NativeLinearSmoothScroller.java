/*
 * Smooth scroller whose vertical snap preference is set by the caller instead of being derived
 * from the scroll direction.
 */
package ru.prinorex.androidx.scrollview;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class NativeLinearSmoothScroller
        extends LinearSmoothScroller {

    private int verticalSnapPreference;

    public NativeLinearSmoothScroller(final Context context, final int verticalSnapPreference) {
        super(context);
        this.verticalSnapPreference = verticalSnapPreference;
    }

    public void setVerticalSnapPreference(final int verticalSnapPreference) {
        this.verticalSnapPreference = verticalSnapPreference;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return verticalSnapPreference;
    }
}
