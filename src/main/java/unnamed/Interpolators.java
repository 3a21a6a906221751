/*
 * Holds a shared static interpolator and two empty generic base classes.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class Interpolators {
    public static Interpolator interpolator;

    public static abstract class ValueSource<T> {
    }

    public static abstract class ValueHolder<T> {
    }
}
