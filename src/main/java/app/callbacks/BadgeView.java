/*
 * Draws a count badge as a Drawable placed on a view's overlay. The chained setters store colours,
 * gravity, count, shape and spacing, and turn dp and sp values into pixels when they are called.
 * bind adds the drawable to the target's overlay and invalidates the view so draw runs. Each draw
 * places the badge from the target's current size, so the badge follows layout changes. Sizes that
 * are never set stay zero.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * A count badge drawn over a view (on its overlay). Built link by link: text colour, width and height
 * in dp, background colour, text size in sp, gravity, count, shape (1 = circle), space in dp;
 * bind(view) shows it over the view, unbind() removes it.
 */
public class BadgeView extends Drawable {

    public final Context context;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int textColor, backgroundColor, gravity, count, shape;
    public float width, height, textSize, spaceX, spaceY;
    public View target;

    public BadgeView(Context context) {
        this.context = context;
    }

    /**
     * Uses the context's display metrics; for example 20 dp on a screen of density 2 gives 40 px.
     */
    float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public BadgeView setTextColor(int color) {
        textColor = color;
        return this;
    }

    public BadgeView setWidthAndHeight(int width, int height) {
        this.width = px(TypedValue.COMPLEX_UNIT_DIP, width);
        this.height = px(TypedValue.COMPLEX_UNIT_DIP, height);
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        backgroundColor = color;
        return this;
    }

    public BadgeView setTextSize(int size) {
        textSize = px(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        this.count = count;
        return this;
    }

    public BadgeView setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public BadgeView setSpace(int x, int y) {
        spaceX = px(TypedValue.COMPLEX_UNIT_DIP, x);
        spaceY = px(TypedValue.COMPLEX_UNIT_DIP, y);
        return this;
    }

    /**
     * The overlay draws this drawable over the view's content, and invalidate makes it appear at
     * once. draw reads target, so this must run before the overlay draws.
     */
    public BadgeView bind(View view) {
        target = view;
        view.getOverlay().add(this);
        view.invalidate();
        return this;
    }

    /**
     * Can be called when not bound; then only the field is cleared.
     */
    public void unbind() {
        if (target != null) {
            target.getOverlay().remove(this);
            target.invalidate();
        }
        target = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = new Rect();
        // Places a width-by-height box inside the target's bounds, moved inward by spaceX and
        // spaceY. For example, TOP|RIGHT on a view 100 px wide, with a 40 px badge and spaceX 5,
        // gives right 95 and left 55.
        Gravity.apply(gravity, (int) width, (int) height, new Rect(0, 0, target.getWidth(), target.getHeight()),
                (int) spaceX, (int) spaceY, r);
        paint.setColor(backgroundColor);
        // Shape 1 fills the box with an oval, so equal width and height give a circle. Any other
        // value draws the plain rectangle.
        if (shape == 1) canvas.drawOval(r.left, r.top, r.right, r.bottom, paint);
        else canvas.drawRect(r, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Align.CENTER centres the text across. Down, the baseline moves from the box centre by
        // half of ascent plus descent, where ascent is negative. With ascent -30 and descent 8 the
        // baseline sits 11 px below centre, which centres the glyphs.
        canvas.drawText(String.valueOf(count), r.exactCenterX(), r.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the badge shape is painted and the rest of the bounds is left
        // untouched.
        return PixelFormat.TRANSLUCENT;
    }
}
