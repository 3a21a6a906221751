package unnamed;

import android.util.Property;

import androidx.annotation.NonNull;

/**
 * Animatable Float that reads and writes a drawable's cornerRadius; every set also invalidates so
 * it redraws.
 */
public final class FloatFieldProperty extends Property<RoundRectDrawable, Float> {

    public final PropertyAccessors.ValueSource owner;

    public FloatFieldProperty(String name, @NonNull PropertyAccessors.ValueSource owner) {
        super(Float.class, name);
        this.owner = owner;
    }

    @NonNull
    @Override
    public final Float get(@NonNull RoundRectDrawable rectDrawable) {
        return rectDrawable.cornerRadius;
    }

    @Override
    public final void set(@NonNull RoundRectDrawable object, @NonNull Float value) {
        object.cornerRadius = value;
        object.invalidateSelf();
    }
}
