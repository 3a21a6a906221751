/*
 * Static wrappers that send float comparison, rounding and reading of the saved font scale to
 * FontScaleSettings, so every caller shares one precision rule. No state is kept here.
 */
package unnamed;

import android.content.Context;

/**
 * Float comparisons and rounding for font scales and display sizes.
 */
public final class FloatUtils {

    /**
     * Equal at hundredths, the precision of the saved sizes (FontScaleSettings.isSameScale), so a
     * ratio 166/160 = 1.0375 and its saved 1.04 count as the same size.
     */
    public static boolean approxEquals(float a, float b) {
        // Delegates entirely, so a change to the precision in FontScaleSettings changes every
        // comparison made through here.
        return FontScaleSettings.isSameScale(a, b);
    }

    /**
     * Rounds to two decimals, the precision of the saved sizes.
     */
    public static float normalize(float value) {
        return FontScaleSettings.roundToTwoDigits(value);
    }

    /**
     * The font scale the user chose and saved (FontScaleSettings), not the scale in effect.
     */
    public static float currentFontScale(Context context) {
        return FontScaleSettings.getFontScale(context);
    }
}
