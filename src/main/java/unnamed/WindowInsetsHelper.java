/*
 * Static one-line wrappers around platform WindowInsets calls. They read gesture and
 * tappable-element insets and the left edge of an Insets, create and build a WindowInsets.Builder,
 * and shrink insets. Each method forwards to exactly one call; the APIs used require API 29 or
 * higher.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsHelper {

    public static Insets getMandatoryGestureInsets(WindowInsets insets) {
        return insets.getMandatorySystemGestureInsets();
    }

    public static Insets getSystemGestureInsets(WindowInsets insets) {
        return insets.getSystemGestureInsets();
    }

    public static Insets getTappableElementInsets(WindowInsets insets) {
        return insets.getTappableElementInsets();
    }

    public static int getLeft(Insets insets) {
        return insets.left;
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static WindowInsets buildInsets(WindowInsets.Builder builder) {
        return builder.build();
    }

    /**
     * Returns new insets reduced by the four amounts; WindowInsets is immutable, so the argument
     * is left unchanged.
     */
    public static WindowInsets inset(
            WindowInsets insets, int left, int top, int right, int bottom) {
        return insets.inset(left, top, right, bottom);
    }
}
