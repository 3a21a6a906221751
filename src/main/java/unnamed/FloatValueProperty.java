/*
 * Lets an animator drive RoundRectDrawable.cornerRadius. get reads the field and setValue writes
 * it, so the current radius lives on the drawable and this object keeps only its name and owner.
 */
package unnamed;

import android.util.FloatProperty;

/**
 * Float property (API 24 and later) that animates the corner radius of a RoundRectDrawable; every
 * set invalidates it so it redraws.
 */
public final class FloatValueProperty extends FloatProperty<RoundRectDrawable> {
    public final PropertyAccessors.ValueSource owner;

    public FloatValueProperty(String name, PropertyAccessors.ValueSource owner) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final Float get(RoundRectDrawable drawable) {
        return drawable.cornerRadius;
    }

    @Override
    public final void setValue(RoundRectDrawable drawable, float value) {
        drawable.cornerRadius = value;
        // Without invalidateSelf the new radius would be stored but not drawn until something else
        // redraws the drawable.
        drawable.invalidateSelf();
    }
}
