/*
 * A Button that hands its canvas to an optional draw callback and can ignore touches. It can also
 * swap between its original background and the theme's selectable-item background.
 */
package ru.prinorex.core.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

import ru.prinorex.core.view.NativeDrawable;
import ru.prinorex.core.view.NativeHitTestable;
import ru.prinorex.core.view.OnNativeViewDrawListener;

public class NativeButton extends Button implements NativeDrawable, NativeHitTestable {

  /**
   * Shared by all buttons and resolved once, from the first button's theme; 0 means it has not
   * been resolved yet.
   */
  private static int transparentRes = 0;

  private OnNativeViewDrawListener listener;
  private boolean hitTest = true;
  private Drawable defaultBackground;

  public NativeButton(Context context) {
    super(context);
    // Captured before anything replaces it, so setTransparent(false) can restore the original
    // background.
    this.defaultBackground = getBackground();
    if (transparentRes == 0) {
      final TypedValue outValue = new TypedValue();
      getContext()
          .getTheme()
          .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      transparentRes = outValue.resourceId;
    }
  }

  @Override
  public void setOnDrawListener(OnNativeViewDrawListener listener) {
    this.listener = listener;
  }

  public void setTransparent(boolean isTransparent) {
    if (isTransparent) {
      setBackgroundResource(transparentRes);
    } else {
      setBackground(defaultBackground);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (listener != null) {
      this.listener.onDraw(canvas);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // With hit testing off, the event is reported as unhandled, so no press state or click
    // happens.
    return hitTest ? super.dispatchTouchEvent(event) : false;
  }

  @Override
  public void setHitTest(boolean hitTest) {
    this.hitTest = hitTest;
  }

  @Override
  public boolean getHitTest() {
    return this.hitTest;
  }
}
