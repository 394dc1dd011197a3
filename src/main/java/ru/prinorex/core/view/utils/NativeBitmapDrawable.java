/*
 * Bitmap drawable that can draw itself as a nine-slice image: cap insets, given in bitmap pixels,
 * mark corners that keep their size, while the sides and the center stretch to fill the bounds.
 * setCapInsets and onBoundsChange rebuild the nine source rectangles, and setCapInsets and
 * setTargetDensity rescale the insets to the target density. draw uses the slices only when
 * stretching is on and some inset is non-zero; otherwise the base BitmapDrawable draws as usual.
 */
package ru.prinorex.core.view.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

public class NativeBitmapDrawable extends BitmapDrawable {
    /**
     * Reused for each of the nine slices in draw, so no Rect is allocated per slice per frame.
     */
    private final Rect destRect = new Rect();
    /**
     * Source rectangles in bitmap pixels; null until recalculateRects first runs.
     */
    private Rect topLeftRect, topRightRect, bottomLeftRect, bottomRightRect;
    private Rect leftSideRect, rightSideRect, topSideRect, bottomSideRect;
    private Rect centerRect;
    /**
     * Starts empty, so until insets are set draw falls back to the base drawing.
     */
    private Rect capInsets = new Rect();
    /**
     * Cap insets scaled to the target density, used as the destination sizes of the fixed slices.
     */
    private Rect destCapInset = new Rect();
    /**
     * Starts at the baseline density until setTargetDensity changes it.
     */
    private int density = DisplayMetrics.DENSITY_DEFAULT;
    private boolean isStretch = false;

    public NativeBitmapDrawable(final Bitmap bitmap) {
        super(bitmap);
        // Computes destCapInset for the initial empty insets; the source rectangles wait for
        // setCapInsets or a bounds change.
        updateTargetCapInsets();
    }

    /**
     * capInsets are in bitmap pixels.
     */
    public void setCapInsets(final Rect capInsets) {
        // The Rect is stored by reference, so later recalculations read the caller's object.
        this.capInsets = capInsets;
        updateTargetCapInsets();
        // Both updates are needed: the source slices follow the bitmap's pixels, while the
        // destination insets follow the density.
        recalculateRects();
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Source slices depend only on the bitmap size and the insets; rebuilding them here makes
        // sure they exist once the drawable has bounds.
        recalculateRects();
    }

    public void setStretch(final boolean stretch) {
        isStretch = stretch;
    }

    private void recalculateRects() {
        if (getBitmap() == null || capInsets == null) return;
        final int height = getBitmap().getHeight();
        final int width = getBitmap().getWidth();
        // Example: a 40x40 bitmap with insets of 10 on every side gives corners such as
        // (0,0,10,10) and (30,30,40,40), sides 20 pixels long, and the center (10,10,30,30).
        topLeftRect = new Rect(0, 0, capInsets.left, capInsets.top);
        topRightRect = new Rect(width - capInsets.right, 0, width, capInsets.top);
        bottomLeftRect = new Rect(0, height - capInsets.bottom, capInsets.left, height);
        bottomRightRect = new Rect(width - capInsets.right, height - capInsets.bottom, width, height);
        leftSideRect = new Rect(0, capInsets.top, capInsets.left, height - capInsets.bottom);
        rightSideRect = new Rect(width - capInsets.right, capInsets.top, width, height - capInsets.bottom);
        topSideRect = new Rect(capInsets.left, 0, width - capInsets.right, capInsets.top);
        bottomSideRect = new Rect(capInsets.left, height - capInsets.bottom, width - capInsets.right, height);
        centerRect = new Rect(capInsets.left, capInsets.top, width - capInsets.right, height - capInsets.bottom);
    }

    /**
     * True when at least one inset is non-zero.
     */
    private boolean hasPositiveInsets() {
        return capInsets != null &&
                (capInsets.left != 0 || capInsets.top != 0 ||
                        capInsets.right != 0 || capInsets.bottom != 0);
    }

    @Override
    public void setTargetDensity(final int density) {
        super.setTargetDensity(density);
        // Kept because updateTargetCapInsets and draw need the target density; super is still
        // called so the base scaling uses it as well.
        this.density = density;
        updateTargetCapInsets();
    }

    private void updateTargetCapInsets() {
        // Example: a target density of 480 over a bitmap density of 160 gives a ratio of 3, so a
        // 10-pixel inset becomes 30. The float cast keeps ratios like 240/160 = 1.5 from
        // truncating to 1.
        final float densityRatio = (float) density / getBitmap().getDensity();
        destCapInset.left = Math.round(capInsets.left * densityRatio);
        destCapInset.right = Math.round(capInsets.right * densityRatio);
        destCapInset.top = Math.round(capInsets.top * densityRatio);
        destCapInset.bottom = Math.round(capInsets.bottom * densityRatio);
    }

    // Nine-slice drawing: corners keep their size, sides and center are stretched
    @Override
    public void draw(final Canvas canvas) {
        // Without stretching, or with all insets zero, the base class draws the bitmap in its
        // usual way.
        if (!hasPositiveInsets() || !isStretch) {
            super.draw(canvas);
            return;
        }

        final Bitmap bitmap = getBitmap();

        final Rect bounds = getBounds();
        final int width, height;
        // Always true here because of the check above, so the bounds are the target.
        if (isStretch) {
            width = bounds.width();
            height = bounds.height();
        } else {
            width = bitmap.getScaledWidth(density);
            height = bitmap.getScaledHeight(density);
        }
        final Paint paint = getPaint();
        canvas.save();
        // Translating lets every destination below be computed from (0, 0); restore undoes it so
        // later drawing on the canvas is unaffected.
        canvas.translate(bounds.left, bounds.top);

        // Corners keep the destCapInset size. Example: bounds of 200x100 with scaled insets of 30
        // place top-left at (0,0,30,30) and bottom-right at (170,70,200,100).
        destRect.set(0, 0, destCapInset.left, destCapInset.top);
        canvas.drawBitmap(bitmap, topLeftRect, destRect, paint);

        destRect.set(width - destCapInset.right, 0, width, destCapInset.top);
        canvas.drawBitmap(bitmap, topRightRect, destRect, paint);

        destRect.set(0, height - destCapInset.bottom, destCapInset.left, height);
        canvas.drawBitmap(bitmap, bottomLeftRect, destRect, paint);

        destRect.set(width - destCapInset.right, height - destCapInset.bottom, width, height);
        canvas.drawBitmap(bitmap, bottomRightRect, destRect, paint);

        // Sides stretch along one axis only: the left side spans the height minus both vertical
        // insets, 100 - 30 - 30 = 40 in the example.
        destRect.set(0, destCapInset.top, destCapInset.left, height - destCapInset.bottom);
        canvas.drawBitmap(bitmap, leftSideRect, destRect, paint);

        destRect.set(width - destCapInset.right, destCapInset.top,
                width, height - destCapInset.bottom);
        canvas.drawBitmap(bitmap, rightSideRect, destRect, paint);

        destRect.set(destCapInset.left, 0, width - destCapInset.right, destCapInset.top);
        canvas.drawBitmap(bitmap, topSideRect, destRect, paint);

        destRect.set(destCapInset.left, height - destCapInset.bottom,
                width - destCapInset.right, height);
        canvas.drawBitmap(bitmap, bottomSideRect, destRect, paint);

        // The center stretches both ways, in the example to (30,30,170,70), which is 140 by 40.
        destRect.set(destCapInset.left, destCapInset.top,
                width - destCapInset.right, height - destCapInset.bottom);
        canvas.drawBitmap(bitmap, centerRect, destRect, paint);
        canvas.restore();
    }
}
