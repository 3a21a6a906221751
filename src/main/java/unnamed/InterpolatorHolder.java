/*
 * Static cache shared between classes; the field is null until ColorCornerTransition fills it.
 */
package unnamed;

import android.view.animation.Interpolator;

/**
 * The platform fast-out-slow-in interpolator, loaded once by ColorCornerTransition.
 */
public final class InterpolatorHolder {
    public static Interpolator fastOutSlowIn;
}
