package unnamed;

import android.content.Context;

/**
 * Float comparisons and rounding for font scales and display sizes.
 */
public final class FloatUtils {

    /**
     * Equal within 0.001, so 1.15f and a computed 1.1500001f count as the same size.
     */
    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < 0.001f;
    }

    /**
     * Rounds to two decimals, the precision of the saved sizes.
     */
    public static float normalize(float value) {
        return Math.round(value * 100f) / 100f;
    }

    /**
     * The font scale the user chose and saved (FontScaleSettings), not the scale in effect.
     */
    public static float currentFontScale(Context context) {
        return FontScaleSettings.getFontScale(context);
    }
}
