/*
 * Gives a property animator direct access to a RoundRectDrawable's paint colour: get supplies the
 * current colour as the start value, and set writes each animated value. A null value fails when
 * set unboxes it.
 */
package unnamed;

import android.util.Property;

/**
 * Colour property (before API 24) that animates the paint colour of a RoundRectDrawable; every set
 * invalidates it so it redraws.
 */
public final class ColorPropertyCompat extends Property<RoundRectDrawable, Integer> {
    public final PropertyAccessors.ValueHolder colorAccessor;

    public ColorPropertyCompat(String name, PropertyAccessors.ValueHolder colorAccessor) {
        super(Integer.class, name);
        this.colorAccessor = colorAccessor;
    }

    @Override
    public final Integer get(RoundRectDrawable drawable) {
        return drawable.paint.getColor();
    }

    @Override
    public final void set(RoundRectDrawable drawable, Integer value) {
        drawable.paint.setColor(value);
        drawable.invalidateSelf();
    }
}
