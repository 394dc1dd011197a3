/*
 * Horizontal scroll view with two additions: an optional color for the fading edges the framework
 * paints through getSolidColor, and one optional listener told of every scroll position change.
 * Both are plain fields that can be set at any time. The listener runs after the base class has
 * handled the change.
 */
package ru.prinorex.core.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import ru.prinorex.core.view.scroll.OnScrollListener;

public class NativeHorizontalScrollView extends HorizontalScrollView {
    /**
     * -1 as an ARGB int is opaque white, so that exact color can never be used as an override and
     * falls back to the base value.
     */
    private int scrollGlowColor = -1;
    private OnScrollListener onScrollListener;

    public NativeHorizontalScrollView(Context context) {
        super(context);
    }

    public NativeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollGlowColor(int scrollGlowColor) {
        this.scrollGlowColor = scrollGlowColor;
    }

    // -1 means no custom color is set
    @Override
    public int getSolidColor() {
        return scrollGlowColor == -1 ? super.getSolidColor() : scrollGlowColor;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Arguments keep their order: l, t, oldl, oldt arrive as scrollX, scrollY, previousX,
     * previousY. A null listener only skips the notification.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
