/*
 * Robolectric checks of the custom views: each test builds views in a freshly set-up Activity,
 * sizes them with layOut, then inspects frames, drawn pixels, focus search, touch dispatch or
 * listener calls. Drawing goes through draw, which needs layOut first. Listener calls are recorded
 * by Calls, whose args hold each call's arguments and which itself compares equal to the list of
 * called method names.
 */
package ru.prinorex.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ru.gartavik.pacientconsole.R;
import ru.prinorex.Calls;
import ru.prinorex.core.anim.ViewBounds;
import ru.prinorex.core.view.button.NativeButton;
import ru.prinorex.core.view.cardview.CardView;
import ru.prinorex.core.view.form.NativeFormView;
import ru.prinorex.core.view.form.NativeFormsLayout;
import ru.prinorex.core.view.imageview.NativeImageView;
import ru.prinorex.core.view.layout.NativeLayout;
import ru.prinorex.core.view.scroll.OnScrollListener;
import ru.prinorex.core.view.scrollview.NativeHorizontalScrollView;
import ru.prinorex.core.view.scrollview.NativeScrollView;
import ru.prinorex.core.view.scrollview.NativeVerticalScrollView;
import ru.prinorex.core.view.textview.NativeTextView;
import ru.prinorex.core.view.utils.ColorStateListBuilder;
import ru.prinorex.core.view.utils.NativeBitmapDrawable;
import ru.prinorex.core.view.webview.NativeWebViewClient;
import ru.prinorex.core.view.webview.WebViewClientListener;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Calls calls = new Calls();

    /**
     * Forces an exact size whatever the layout params say and places the view at the origin, so
     * width and height are set before drawing or hit testing.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Bitmap.createBitmap throws on a zero width or height, so the view must have been laid out
     * first.
     */
    private static Bitmap draw(View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap bitmap(int width, int height, int color) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Position relative to the parent, as set by the last layout.
     */
    private static Rect frame(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void nativeLayoutPlacesChildrenThatViewBoundsMoves() {
        final NativeLayout layout = new NativeLayout(activity);
        final View child = new View(activity);
        // Size 30x20 at offset 10,5, which layOut turns into the frame 10,5 to 40,25.
        layout.addView(child, new NativeLayout.LayoutParams(30, 20, 10, 5));
        layOut(layout, 100, 100);
        assertEquals(new Rect(10, 5, 40, 25), frame(child));

        final ViewBounds bounds = new ViewBounds(child);
        bounds.setBounds(new Rect(1, 2, 41, 52));
        // Laying out again shows that NativeLayout's next pass keeps the bounds set through
        // ViewBounds rather than restoring the original params.
        layOut(layout, 100, 100);
        assertEquals(new Rect(1, 2, 41, 52), frame(child));
        assertEquals(new Rect(1, 2, 41, 52), bounds.getBounds());

        final View outside = new View(activity);
        // Under a plain FrameLayout, setBounds leaves the params untouched and getBounds gives an
        // empty rect.
        new FrameLayout(activity).addView(outside, new FrameLayout.LayoutParams(30, 20));
        final ViewBounds outsideBounds = new ViewBounds(outside);
        outsideBounds.setBounds(new Rect(1, 2, 41, 52));
        assertEquals(30, outside.getLayoutParams().width);
        assertEquals(new Rect(), outsideBounds.getBounds());
    }

    @Test
    public void cardViewHasRoundedBackgroundInThemeColour() {
        // The default card colour comes from the wrapping theme: white under the app theme,
        // another value under the platform Material theme.
        final CardView card = new CardView(new ContextThemeWrapper(activity, R.style.AppTheme));
        assertEquals(Color.WHITE, card.getCardBackgroundColor().getDefaultColor());
        final CardView darkCard = new CardView(new ContextThemeWrapper(activity, android.R.style.Theme_Material));
        assertEquals(0xff424242, darkCard.getCardBackgroundColor().getDefaultColor());

        card.setCardBackgroundColor(Color.RED);
        card.setRadius(10);
        card.setPadding(5, 5, 5, 5);
        // Both padding setters are tried; the last assertion shows the card keeps zero padding
        // after either.
        card.setPaddingRelative(5, 5, 5, 5);
        layOut(card, 40, 40);
        final Bitmap drawn = draw(card);
        assertEquals(Color.RED, drawn.getPixel(20, 20));
        // The centre is filled red while the corner pixel stays clear, because the 10-pixel radius
        // cuts the corner off.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
        final Outline outline = new Outline();
        card.getOutlineProvider().getOutline(card, outline);
        assertEquals(10f, outline.getRadius(), 0f);
        assertEquals(0, card.getPaddingLeft() + card.getPaddingTop() + card.getPaddingRight() + card.getPaddingBottom());
    }

    @Test
    public void rootFormKeepsFocusInsideAndNestedFormDefers() {
        final NativeFormsLayout forms = new NativeFormsLayout(activity);
        final NativeFormView form = new NativeFormView(activity);
        final NativeFormView nested = new NativeFormView(activity);
        final NativeFormView below = new NativeFormView(activity);
        final View[] fields = new View[3];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new View(activity);
            fields[i].setFocusableInTouchMode(true);
        }
        nested.addView(fields[0], new NativeLayout.LayoutParams(100, 20, 0, 0));
        form.addView(nested, new NativeLayout.LayoutParams(100, 20, 0, 0));
        form.addView(fields[1], new NativeLayout.LayoutParams(100, 20, 0, 40));
        below.addView(fields[2], new NativeLayout.LayoutParams(100, 20, 0, 0));
        // The form holds nested, with field 0 at the top, and field 1 at y 40; the second form
        // sits 100 pixels lower with field 2.
        forms.addView(form, new RelativeLayout.LayoutParams(100, 100));
        final RelativeLayout.LayoutParams belowParams = new RelativeLayout.LayoutParams(100, 100);
        belowParams.topMargin = 100;
        forms.addView(below, belowParams);
        activity.setContentView(forms);
        layOut(forms, 100, 200);

        // Searching down from field 0 finds field 1 outside nested. From field 1 the root form
        // gives null instead of leaving for field 2 in the other form, while nested hands the
        // search to its parent form.
        assertSame(fields[1], form.focusSearch(fields[0], View.FOCUS_DOWN));
        assertNull(form.focusSearch(fields[1], View.FOCUS_DOWN));
        assertSame(fields[1], nested.focusSearch(fields[0], View.FOCUS_DOWN));
    }

    @Test
    public void imageViewPlacesImageByMode() {
        final NativeImageView view = new NativeImageView(activity);
        layOut(view, 100, 50);
        final Rect small = new Rect(0, 0, 20, 20);
        final Rect result = new Rect();
        view.getRectFor(small, NativeImageView.Mode.ASPECT_FIT, result);
        assertEquals(new Rect(25, 0, 75, 50), result);
        view.getRectFor(small, NativeImageView.Mode.ASPECT_FILL, result);
        assertEquals(new Rect(0, -25, 100, 75), result);
        view.getRectFor(small, NativeImageView.Mode.STRETCH, result);
        assertEquals(new Rect(0, 0, 100, 50), result);
        // The corner modes keep a smaller image at its size, 20x20 at 80,30, but shrink a larger
        // one to fit: 200x200 by 0.25 to 50x50.
        view.getRectFor(small, NativeImageView.Mode.BOTTOM_RIGHT, result);
        assertEquals(new Rect(80, 30, 100, 50), result);
        view.getRectFor(new Rect(0, 0, 200, 200), NativeImageView.Mode.TOP_LEFT, result);
        assertEquals(new Rect(0, 0, 50, 50), result);
    }

    @Test
    public void imageViewShowsImageOnlyWhereMaskIsOpaque() {
        final NativeImageView view = new NativeImageView(activity);
        final Bitmap mask = bitmap(10, 10, Color.TRANSPARENT);
        // The mask is opaque over columns 0 to 4 only, so the red image shows at x 2 and nothing
        // shows at x 7.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 10; y++) {
                mask.setPixel(x, y, Color.BLACK);
            }
        }
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap(10, 10, Color.RED)));
        view.setMaskDrawable(new BitmapDrawable(activity.getResources(), mask));
        view.setImageMode(NativeImageView.Mode.STRETCH);
        view.setMaskMode(NativeImageView.Mode.STRETCH);
        layOut(view, 10, 10);
        final Bitmap drawn = draw(view);
        assertEquals(Color.RED, drawn.getPixel(2, 5));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(7, 5));
    }

    @Test
    public void bitmapDrawableStretchesCentreAndKeepsCorners() {
        final Bitmap source = bitmap(30, 30, Color.BLUE);
        for (int x = 10; x < 20; x++) {
            for (int y = 10; y < 20; y++) {
                source.setPixel(x, y, Color.GREEN);
            }
        }
        final NativeBitmapDrawable drawable = new NativeBitmapDrawable(source);
        // Cap insets of 10 on each side: the 10-pixel border of the 30x30 source keeps its size
        // and only the green centre stretches, over 10 to 80 in the 90x90 bounds. Edges stretch
        // along one axis, as at 5,45.
        drawable.setCapInsets(new Rect(10, 10, 10, 10));
        drawable.setStretch(true);
        drawable.setBounds(0, 0, 90, 90);
        final Bitmap drawn = bitmap(90, 90, Color.TRANSPARENT);
        drawable.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(5, 5));
        assertEquals(Color.BLUE, drawn.getPixel(5, 45));
        assertEquals(Color.GREEN, drawn.getPixel(15, 15));
        assertEquals(Color.GREEN, drawn.getPixel(70, 70));

        // Doubling the target density doubles the caps to 20 pixels, so 15,15 is now border and
        // the centre starts at 20.
        drawable.setTargetDensity(source.getDensity() * 2);
        drawable.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(15, 15));
        assertEquals(Color.BLUE, drawn.getPixel(15, 45));
        assertEquals(Color.GREEN, drawn.getPixel(25, 25));

        // With stretch off, 25,25 no longer shows the centre colour.
        drawable.setStretch(false);
        drawable.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(25, 25));
        drawable.setStretch(true);
        drawable.setTargetDensity(source.getDensity());
        // Bounds of 30,30 to 80,80 offset the drawing; pixels outside stay clear, and the
        // bottom-right cap covers 70 to 80.
        drawable.setBounds(30, 30, 80, 80);
        // Clears what the earlier draws left outside the new bounds.
        drawn.eraseColor(Color.TRANSPARENT);
        drawable.draw(new Canvas(drawn));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(5, 5));
        assertEquals(Color.BLUE, drawn.getPixel(75, 75));
        assertEquals(Color.GREEN, drawn.getPixel(55, 55));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(85, 85));
        // With no insets the whole source stretches over 50 pixels: x 42 maps to (42-30)*30/50 =
        // 7.2 in the source, inside the blue border.
        drawable.setCapInsets(new Rect());
        drawable.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(42, 42));
    }

    @Test
    public void nativeViewsDrawOverContentAndHitTest() {
        final NativeView view = new NativeView(activity);
        view.setBackgroundColor(Color.BLUE);
        // The draw listener paints over the blue background, and the foreground listener then
        // paints over that.
        view.setOnDrawListener(canvas -> canvas.drawColor(Color.RED));
        layOut(view, 40, 40);
        assertEquals(Color.RED, draw(view).getPixel(20, 20));
        view.setOnDrawForegroundListener(canvas -> canvas.drawColor(Color.GREEN));
        assertEquals(Color.GREEN, draw(view).getPixel(20, 20));

        final NativeButton button = new NativeButton(activity);
        button.setOnDrawListener(canvas -> canvas.drawColor(Color.RED));
        layOut(button, 40, 40);
        assertEquals(Color.RED, draw(button).getPixel(20, 20));
        final Drawable background = button.getBackground();
        // Transparent mode swaps the background, and turning it off restores the very same
        // drawable.
        button.setTransparent(true);
        assertNotSame(background, button.getBackground());
        button.setTransparent(false);
        assertSame(background, button.getBackground());

        final NativeTextView text = new NativeTextView(activity);
        text.setClickable(true);
        layOut(text, 40, 40);
        view.setClickable(true);
        // For a touch at 5,5, the clickable NativeView and NativeButton consume it, while a
        // clickable NativeTextView does not until setHitTest(true). setHitTest(false) makes the
        // other two refuse it even though they are clickable.
        final MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertTrue(view.dispatchTouchEvent(down) && button.dispatchTouchEvent(down));
        assertFalse(text.dispatchTouchEvent(down));
        text.setHitTest(true);
        view.setHitTest(false);
        button.setHitTest(false);
        assertTrue(text.dispatchTouchEvent(down));
        assertFalse(view.dispatchTouchEvent(down) || button.dispatchTouchEvent(down));
    }

    @Test
    public void scrollViewsReportScrollsAndUseGlowColour() {
        final View tall = new View(activity);
        tall.setMinimumHeight(300);
        final View wide = new View(activity);
        wide.setMinimumWidth(300);
        final NativeScrollView vertical = new NativeVerticalScrollView(activity);
        vertical.addView(tall);
        final NativeHorizontalScrollView horizontal = new NativeHorizontalScrollView(activity);
        horizontal.addView(wide);
        vertical.setOnScrollListener(calls.listener(OnScrollListener.class, null));
        horizontal.setOnScrollListener(calls.listener(OnScrollListener.class, null));
        layOut(vertical, 100, 100);
        layOut(horizontal, 100, 100);
        // Each listener gets new x, new y, old x and old y, as the values 0,50 from 0,0 show; the
        // vertical view's call is recorded first.
        vertical.scrollTo(0, 50);
        horizontal.scrollTo(40, 0);
        assertEquals(Arrays.asList(0, 50, 0, 0), Arrays.asList(calls.args.get(0)));
        assertEquals(Arrays.asList(40, 0, 0, 0), Arrays.asList(calls.args.get(1)));

        // The solid colour is 0 until a glow colour is set, which getSolidColor then returns.
        assertEquals(0, vertical.getSolidColor() | horizontal.getSolidColor());
        vertical.setScrollGlowColor(Color.RED);
        horizontal.setScrollGlowColor(Color.GREEN);
        assertEquals(Color.RED, vertical.getSolidColor());
        assertEquals(Color.GREEN, horizontal.getSolidColor());
    }

    @Test
    public void colorStateListBuilderMatchesStates() {
        final ColorStateListBuilder builder = new ColorStateListBuilder();
        // Android's ColorStateList takes the first matching entry, and an entry without states
        // matches any state. Red for pressed in defaultFirst therefore shows that the builder
        // places the stateless colour after the stateful ones, whatever order they were added in.
        builder.addColor(android.R.attr.state_pressed, Color.RED);
        builder.addColor(Color.BLUE);
        final ColorStateList colors = builder.build();
        assertEquals(Color.RED, colors.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(Color.BLUE, colors.getColorForState(new int[0], 0));
        final ColorStateListBuilder defaultFirst = new ColorStateListBuilder();
        defaultFirst.addColor(Color.BLUE);
        defaultFirst.addColor(android.R.attr.state_pressed, Color.RED);
        final ColorStateList sameColors = defaultFirst.build();
        assertEquals(Color.RED, sameColors.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(Color.BLUE, sameColors.getColorForState(new int[0], 0));

        final ColorStateListBuilder stateless = new ColorStateListBuilder();
        stateless.addColor(Color.GREEN);
        final ColorStateList plain = stateless.build();
        // One stateless colour builds a non-stateful list that answers green for any state.
        assertFalse(plain.isStateful());
        assertEquals(Color.GREEN, plain.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
    }

    @Test
    public void webViewClientForwardsPageEventsToListener() {
        final NativeWebViewClient client = new NativeWebViewClient();
        // Without a listener, the callbacks accept null views and shouldOverrideUrlLoading answers
        // false.
        client.onPageStarted(null, "about:blank", null);
        client.onPageFinished(null, "about:blank");
        assertFalse(client.shouldOverrideUrlLoading(null, "about:blank"));

        // This recorded listener answers true, which shouldOverrideUrlLoading returns; each
        // callback is forwarded once, in call order.
        client.setListener(calls.listener(WebViewClientListener.class, true));
        client.onPageStarted(null, "about:blank", null);
        client.onPageCommitVisible(null, "about:blank");
        client.onPageFinished(null, "about:blank");
        client.onLoadResource(null, "about:blank");
        client.onReceivedHttpAuthRequest(null, null, "host", "realm");
        client.onReceivedError(null, -2, "error", "about:blank");
        client.onScaleChanged(null, 1f, 2f);
        assertTrue(client.shouldOverrideUrlLoading(null, "about:blank"));
        client.onReceivedSslError(null, null, null);
        assertEquals(Arrays.asList("onPageStarted", "onPageCommitVisible", "onPageFinished", "onLoadResource",
                "onReceivedHttpAuthRequest", "onReceivedError", "onScaleChanged", "shouldOverrideUrlLoading",
                "onReceivedSslError"), calls);
    }
}
