/*
 * Paints a filled rounded rectangle over the drawable's bounds with one anti-aliased paint, whose
 * colour is the colour list's default, and reports the same rounded shape as its outline so
 * shadows and clipping follow it. The colour and radius setters invalidate the drawable so the
 * next draw uses the new values.
 */
package ru.prinorex.core.view.cardview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a rounded rectangle in the default colour of its colour list, which the
 * card always makes with a single colour, and gives that shape as its outline.
 */
class RoundRectDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by each draw to turn the integer bounds into the float rectangle that drawRoundRect
     * needs, so drawing allocates nothing.
     */
    private final RectF boundsF = new RectF();
    private ColorStateList color;
    private float radius;

    RoundRectDrawable(final ColorStateList color, final float radius) {
        this.radius = radius;
        setColor(color);
    }

    public void setColor(final ColorStateList color) {
        this.color = color;
        // Only the default colour is read, so view state changes never alter the fill.
        paint.setColor(color.getDefaultColor());
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return color;
    }

    public void setRadius(final float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(final Canvas canvas) {
        boundsF.set(getBounds());
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    public void getOutline(final Outline outline) {
        outline.setRoundRect(getBounds(), radius);
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded shape are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
