/*
 * Gives a RecyclerView overscroll glows in one fixed color.
 */
package ru.prinorex.androidx.recyclerview;

import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NativeEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

    private final int color;

    public NativeEdgeEffectFactory(final int color) {
        this.color = color;
    }

    @NonNull
    @Override
    protected EdgeEffect createEdgeEffect(@NonNull final RecyclerView view, final int direction) {
        // A new EdgeEffect is made for each direction the RecyclerView asks for, and each one gets
        // the color passed to the constructor.
        final EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
        edgeEffect.setColor(color);
        return edgeEffect;
    }
}
