/*
 * Drawable that fills its bounds with one rounded rectangle drawn with a single anti-aliased
 * Paint, and exposes corner radius and colour as android.util.Property objects, e.g. for
 * animation. The static block builds one accessor per value and wraps it in a property class
 * picked by SDK level, Android N and later versus earlier. draw, getOutline and the radius
 * property all read the same cornerRadius field, so the outline follows the drawn shape.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

public final class RoundRectDrawable extends Drawable {
  public static final Property<RoundRectDrawable, Float> CORNER_RADIUS;
  public static final Property<RoundRectDrawable, Integer> COLOR;
  public float cornerRadius;
  public final Paint paint;

  static {
    // get boxes the field as a Float; set unboxes the value, so anything other than a Float throws
    // ClassCastException.
    PropertyAccessors.ValueSource radiusAccessor = new PropertyAccessors.ValueSource<RoundRectDrawable>() {
      public final Object get(Object object) {
        return Float.valueOf(((RoundRectDrawable) object).cornerRadius);
      }

      public final void set(Object object, Object value) {
        ((RoundRectDrawable) object).cornerRadius = (float) value;
      }
    };
    int sdkInt = Build.VERSION.SDK_INT;
    // Both branches wrap the same accessor; only the Property class differs by SDK level.
    CORNER_RADIUS = sdkInt >= Build.VERSION_CODES.N
            ? new FloatValueProperty("cornerRadius", radiusAccessor)
            : (Property<RoundRectDrawable, Float>) (Property) new FloatFieldProperty("cornerRadius", radiusAccessor);

    // Colour is read from and written to the paint itself, so setting COLOR changes what draw uses
    // next.
    PropertyAccessors.ValueHolder colorAccessor = new PropertyAccessors.ValueHolder<RoundRectDrawable>() {
      public final Object get(Object object) {
        return Integer.valueOf(((RoundRectDrawable) object).paint.getColor());
      }

      public final void set(Object object, Object value) {
        ((RoundRectDrawable) object).paint.setColor((int) value);
      }
    };
    COLOR = sdkInt >= Build.VERSION_CODES.N
            ? new ColorIntProperty("color", colorAccessor)
            : (Property<RoundRectDrawable, Integer>) (Property) new ColorPropertyCompat("color", colorAccessor);
  }

  public RoundRectDrawable(int color, float cornerRadius) {
    this.cornerRadius = cornerRadius;
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setColor(color);
  }

  @Override
  public final void draw(Canvas canvas) {
    final float left = getBounds().left;
    final float top = getBounds().top;
    final float right = getBounds().right;
    final float bottom = getBounds().bottom;
    // The same value is used for both radii, so each corner is a circular arc.
    final float cornerRadius = this.cornerRadius;
    canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint);
  }

  @Override
  public final int getOpacity() {
    return this.paint.getAlpha();
  }

  @Override
  public final void getOutline(Outline outline) {
    // Uses the same bounds and radius as draw, so shadows and clipping match the painted shape.
    outline.setRoundRect(getBounds(), this.cornerRadius);
  }

  @Override
  public final void setAlpha(int alpha) {
    this.paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    this.paint.setColorFilter(colorFilter);

    invalidateSelf();
  }
}
