/*
 * Draws an image placed in the view by one of several layout modes, optionally clipped to the
 * alpha of a mask bitmap. Without a mask the image is drawn straight onto the view canvas. With
 * one, the mask and then the image in SRC_IN mode are composed into an offscreen bitmap the size
 * of the view, and onDraw copies that bitmap to the screen. getRectFor turns a source size and a
 * mode into a target rectangle using fitInto, placeInto and centerAt. Every setter rebuilds the
 * offscreen bitmap before invalidating, and onSizeChanged reallocates it when the size changes.
 */
package ru.prinorex.core.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Objects;

public class NativeImageView extends ImageView {
    /**
     * Largest width or height, in pixels, for which an offscreen buffer is allocated; larger views
     * compose the mask directly onto the view canvas on every draw.
     */
    private static final int MAX_BITMAP_SIZE = 4096;

    /**
     * How a bitmap is placed in the view: fit or fill keeping the aspect ratio, stretch or tile
     * over the whole view, or keep its natural size (shrunk to fit if larger) and align it to a
     * side, a corner or the centre.
     */
    public enum Mode {
        ASPECT_FIT,
        ASPECT_FILL,
        STRETCH,
        TILE,
        CENTER,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    };

    private enum HorzRectAlign {
        CENTER,
        LEFT,
        RIGHT
    }

    private enum VertRectAlign {
        CENTER,
        TOP,
        BOTTOM
    }

    private Mode imageMode = Mode.ASPECT_FIT;
    private Mode maskMode = Mode.ASPECT_FIT;
    /**
     * Offscreen bitmap and the canvas that draws into it; both are null until the view first gets
     * a nonzero size, and both become null while either dimension exceeds MAX_BITMAP_SIZE.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    /**
     * Source sizes and computed targets for the mask and image, reused on every redraw;
     * srcMaskRect is set when the mask changes, srcImageRect on each image draw.
     */
    private final Rect srcMaskRect = new Rect();
    private final Rect destMaskRect = new Rect();
    private final Rect srcImageRect = new Rect();
    private final Rect destImageRect = new Rect();
    private BitmapDrawable maskDrawable;
    /**
     * Used only to copy the offscreen bitmap onto the view canvas.
     */
    private final Paint antialiasedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NativeImageView(Context context) {
        super(context);
        antialiasedPaint.setAntiAlias(true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Rebuilding the buffer before invalidate means the next onDraw copies an image that
        // already reflects the change; every setter uses the same order.
        redrawBufferCanvas(bufferCanvas);
        invalidate();
    }

    public void setMaskDrawable(BitmapDrawable drawable) {
        maskDrawable = drawable;
        // An empty source rect records that there is no mask; otherwise it holds the mask bitmap's
        // full size, which getRectFor places on each redraw.
        if (maskDrawable == null) {
            srcMaskRect.setEmpty();
        } else {
            Bitmap bmp = maskDrawable.getBitmap();
            srcMaskRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        }
        redrawBufferCanvas(bufferCanvas);
        invalidate();
    }

    public BitmapDrawable getMaskDrawable() {
        return maskDrawable;
    }

    public void setImageMode(Mode mode) {
        imageMode = Objects.requireNonNull(mode, "imageMode");
        redrawBufferCanvas(bufferCanvas);
        invalidate();
    }

    public void setMaskMode(Mode mode) {
        maskMode = Objects.requireNonNull(mode, "maskMode");
        redrawBufferCanvas(bufferCanvas);
        invalidate();
    }

    public Mode getImageMode() {
        return imageMode;
    }

    public Mode getMaskMode() {
        return maskMode;
    }

    /**
     * Copies srcRect's size into resultRect and moves it so both centres coincide, using integer
     * halves; a 50x50 source in a 200x100 dest at the origin gives (75,25,125,75). resultRect may
     * be the same object as srcRect, because the size is read first.
     */
    protected void centerAt(Rect srcRect, Rect destRect, Rect resultRect) {
        Objects.requireNonNull(srcRect, "srcRect");
        Objects.requireNonNull(destRect, "destRect");
        Objects.requireNonNull(resultRect, "resultRect");
        int srcWidth = srcRect.width();
        int srcHeight = srcRect.height();
        resultRect.set(srcRect);
        resultRect.offsetTo(
                destRect.left + (destRect.width() / 2) - (srcWidth / 2),
                destRect.top + (destRect.height() / 2) - (srcHeight / 2)
        );
    }

    /**
     * Scales the source up or down by the larger of its two size ratios so that it just fits, then
     * centres it within a rectangle of destRect's size starting at 0,0, which matches the
     * view-local rects used here. For a 400x200 source in a 100x100 dest the ratio is 4, giving
     * 100x50, offset to (0,25,100,75).
     */
    protected void fitInto(Rect srcRect, Rect destRect, Rect resultRect) {
        Objects.requireNonNull(srcRect, "srcRect");
        Objects.requireNonNull(destRect, "destRect");
        Objects.requireNonNull(resultRect, "resultRect");
        // A zero or inverted destination leaves the source unchanged, which is what ASPECT_FIT
        // returns before the view is laid out.
        if ((destRect.width() <= 0) || (destRect.height() <= 0)) {
            resultRect.set(srcRect);
            return;
        }
        float widthRatio = (float) srcRect.width() / destRect.width();
        float heightRatio = (float) srcRect.height() / destRect.height();
        float ratio = Math.max(widthRatio, heightRatio);

        // A ratio of zero means the source has no positive size, such as 0x0, so the source is
        // returned unchanged instead of dividing by zero.
        if (ratio == 0.0f) {
            resultRect.set(srcRect);
            return;
        }
        RectF rect = new RectF(
                0.0f, 0.0f,
                srcRect.width() / ratio,
                srcRect.height() / ratio
        );
        rect.offset(
                destRect.width() / 2 - (rect.width()  / 2.0f),
                destRect.height() / 2 - (rect.height() / 2.0f)
        );
        rect.round(resultRect);
    }

    /**
     * Keeps the source at its natural size when it fits, otherwise shrinks it with fitInto, then
     * aligns it inside destRect on each axis. For a 50x20 source in (0,0,200,100) with RIGHT and
     * BOTTOM the result is (150,80,200,100); CENTER uses integer halves.
     */
    protected void placeInto(
            Rect srcRect, Rect destRect, HorzRectAlign horzAlign, VertRectAlign vertAlign, Rect resultRect
    ) {
        Objects.requireNonNull(srcRect, "srcRect");
        Objects.requireNonNull(destRect, "destRect");
        Objects.requireNonNull(horzAlign, "horzAlign");
        Objects.requireNonNull(vertAlign, "vertAlign");
        Objects.requireNonNull(resultRect, "resultRect");
        Point location = new Point();
        resultRect.set(srcRect);
        if (srcRect.width() > destRect.width() || srcRect.height() > destRect.height()) {
            // Only the fitted size is kept, because offsetTo below overwrites the position.
            fitInto(resultRect, destRect, resultRect);
        }
        switch (horzAlign) {
            case LEFT -> { location.x = destRect.left; }
            case RIGHT -> { location.x = destRect.right - resultRect.width(); }
            case CENTER -> { location.x = (destRect.left + destRect.right - resultRect.width()) / 2; }
        }
        switch (vertAlign) {
            case TOP -> { location.y = destRect.top; }
            case BOTTOM -> { location.y = destRect.bottom - resultRect.height(); }
            case CENTER -> { location.y = (destRect.top + destRect.bottom - resultRect.height()) / 2; }
        }
        resultRect.offsetTo(location.x, location.y);
    }

    /**
     * Computes, in view coordinates from the current width and height, where a bitmap of srcRect's
     * size is drawn for the given mode, and writes the result into resultRect.
     */
    public void getRectFor(Rect srcRect, Mode mode, Rect resultRect) {
        Objects.requireNonNull(srcRect, "srcRect");
        Objects.requireNonNull(mode, "mode");
        Objects.requireNonNull(resultRect, "resultRect");
        Rect localRect = new Rect(0, 0, getWidth(), getHeight());
        switch (mode) {
            case ASPECT_FIT -> { fitInto(srcRect, localRect, resultRect); }
            case ASPECT_FILL -> {
                // Before layout the view is empty and resultRect is left unchanged. Fill first
                // fits the source, then enlarges it by the factor that brings the side not already
                // matching the view up to the view's size, and centres it, so it overflows on one
                // axis. For a 400x400 source in a 200x100 view, fit gives (50,0,150,100), scale is
                // 100/200 = 0.5, growth gives 200x200, and centring yields (0,-50,200,150).
                if (!localRect.isEmpty()) {
                    fitInto(srcRect, localRect, resultRect);
                    float scale;
                    if (resultRect.width() == localRect.width()) {
                        scale = (float) resultRect.height() / localRect.height();
                    } else {
                        scale = (float) resultRect.width() / localRect.width();
                    }
                    resultRect.set(
                            resultRect.left, resultRect.top,
                            resultRect.left + Math.round(resultRect.width() / scale),
                            resultRect.top + Math.round(resultRect.height() / scale)
                    );
                    centerAt(resultRect, localRect, resultRect);
                }
            }
            // Stretch and tile both cover the whole view; repetition comes from the shader tile
            // mode in redrawBufferCanvas, which is applied only to the mask.
            case STRETCH -> { resultRect.set(0, 0, getWidth(), getHeight()); }
            case TILE -> { resultRect.set(0, 0, getWidth(), getHeight()); }
            case CENTER -> { placeInto(srcRect, localRect, HorzRectAlign.CENTER, VertRectAlign.CENTER, resultRect); }
            case TOP -> { placeInto(srcRect, localRect, HorzRectAlign.CENTER, VertRectAlign.TOP, resultRect); }
            case BOTTOM -> { placeInto(srcRect, localRect, HorzRectAlign.CENTER, VertRectAlign.BOTTOM, resultRect);}
            case LEFT -> { placeInto(srcRect, localRect, HorzRectAlign.LEFT, VertRectAlign.CENTER, resultRect); }
            case RIGHT -> { placeInto(srcRect, localRect, HorzRectAlign.RIGHT, VertRectAlign.CENTER, resultRect); }
            case TOP_LEFT -> { placeInto(srcRect, localRect, HorzRectAlign.LEFT, VertRectAlign.TOP, resultRect); }
            case TOP_RIGHT -> { placeInto(srcRect, localRect, HorzRectAlign.RIGHT, VertRectAlign.TOP, resultRect); }
            case BOTTOM_LEFT -> { placeInto(srcRect, localRect, HorzRectAlign.LEFT, VertRectAlign.BOTTOM, resultRect); }
            case BOTTOM_RIGHT -> { placeInto(srcRect, localRect, HorzRectAlign.RIGHT, VertRectAlign.BOTTOM, resultRect); }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps whatever buffer already exists.
        if ((w == 0) || (h == 0)) {
            return;
        }

        // The old bitmap is recycled before it is replaced so its pixel memory is released. The
        // new buffer is composed at once so the next draw shows the masked result.
        if ((bufferBitmap == null) || (bufferBitmap.getWidth() != w) || (bufferBitmap.getHeight() != h)) {
            if (bufferBitmap != null) {
                bufferBitmap.recycle();
            }
            if ((w > MAX_BITMAP_SIZE) || (h > MAX_BITMAP_SIZE)) {
                bufferBitmap = null;
                bufferCanvas = null;
            } else {
                bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(bufferBitmap);
                redrawBufferCanvas(bufferCanvas);
            }
            invalidate();
        }
    }

    /**
     * Does nothing unless an image, a mask and a canvas are all present. The mask is drawn first,
     * so the image drawn afterwards with SRC_IN keeps its pixels only where the mask has alpha,
     * and takes the mask's alpha there.
     */
    protected void redrawBufferCanvas(Canvas canvas) {
        Drawable drawable = getDrawable();
        if ((drawable == null) || (maskDrawable == null) || (canvas == null)) {
            return;
        }
        // Only the buffer can be cleared; when onDraw passes the view canvas, the bitmap is null
        // and nothing is erased.
        if (bufferBitmap != null) {
            bufferBitmap.eraseColor(Color.TRANSPARENT);
        }
        getRectFor(srcMaskRect, maskMode, destMaskRect);
        maskDrawable.setBounds(destMaskRect);
        // In TILE mode the mask bounds cover the whole view and REPEAT fills them with copies of
        // the mask. Other modes clear the tile mode so an earlier TILE setting does not persist.
        if (maskMode == Mode.TILE) {
            maskDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } else {
            maskDrawable.setTileModeXY(null, null);
        }
        maskDrawable.draw(canvas);
        drawDrawable(canvas, drawable);
    }

    private void drawDrawable(Canvas canvas, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // Only bitmap drawables are positioned by imageMode and given the compositing mode; other
        // drawables are drawn with whatever bounds they already carry.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Paint paint = bmpDrawable.getPaint();
            // The mode is set on the drawable's own Paint, so it stays until the next call changes
            // it. Resetting it to null when there is no mask stops an earlier SRC_IN from
            // affecting a direct draw.
            if (maskDrawable == null) {
                paint.setXfermode(null);
            } else {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            Bitmap bmp = bmpDrawable.getBitmap();
            srcImageRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
            getRectFor(srcImageRect, imageMode, destImageRect);
            drawable.setBounds(destImageRect);
        }
        drawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskDrawable == null) {
            drawDrawable(canvas, getDrawable());
        } else if (bufferBitmap == null) {
            redrawBufferCanvas(canvas);
        } else {
            canvas.drawBitmap(bufferBitmap, 0.0f, 0.0f, antialiasedPaint);
        }
    }
}
