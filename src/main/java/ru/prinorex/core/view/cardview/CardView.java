/*
 * A NativeLayout styled as a card. It chooses a white or dark grey fill from the brightness of the
 * theme background, draws that fill as a rounded-rectangle background, turns on outline clipping
 * and adds elevation. Padding calls are ignored, and colour and radius changes go straight to the
 * background drawable.
 */
package ru.prinorex.core.view.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;

import ru.prinorex.core.view.layout.NativeLayout;

public class CardView extends NativeLayout {

  private static final int[] COLOR_BACKGROUND_ATTR = new int[]{android.R.attr.colorBackground};
  private static final int DEFAULT_ELEVATION = 2;
  private static final int DEFAULT_RADIUS = 2;

  private static final int LIGHT_BACKGROUND_COLOR = 0xffffffff;
  private static final int DARK_BACKGROUND_COLOR = 0xff424242;

  private RoundRectDrawable cardBackground;

  public CardView(Context context) {
    super(context);
    TypedArray attributes = context.obtainStyledAttributes(COLOR_BACKGROUND_ATTR);

    // Defaults to 0 when the theme has no such attribute; 0 has HSV value 0, so it picks the dark
    // fill.
    int themeColorBackground = attributes.getColor(0, 0);
    attributes.recycle();

    final int backgroundColor;
    if (isLightColor(themeColorBackground)) {
      backgroundColor = LIGHT_BACKGROUND_COLOR;
    } else {
      backgroundColor = DARK_BACKGROUND_COLOR;
    }

    final ColorStateList backgroundColorStateList = ColorStateList.valueOf(backgroundColor);
    cardBackground = new RoundRectDrawable(backgroundColorStateList, DEFAULT_RADIUS);
    setBackground(cardBackground);
    setClipToOutline(true);
    // setElevation takes pixels, so this is 2px at any screen density.
    setElevation(DEFAULT_ELEVATION);
  }

  private boolean isLightColor(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // A value above 0.5 counts as light: 0xffffffff has value 1.0, while 0xff424242 has value
    // 66/255, about 0.26.
    return hsv[2] > 0.5f;
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    // do nothing
  }

  @Override
  public void setPaddingRelative(int start, int top, int end, int bottom) {
    // do nothing
  }

  public void setCardBackgroundColor(int color) {
    cardBackground.setColor(ColorStateList.valueOf(color));
  }

  public ColorStateList getCardBackgroundColor() {
    return cardBackground.getColor();
  }

  public void setRadius(float radius) {
    cardBackground.setRadius(radius);
  }

  public float getRadius() {
    return cardBackground.getRadius();
  }
}
