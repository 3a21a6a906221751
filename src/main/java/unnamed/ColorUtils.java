/*
 * Reads colours and booleans from the context's theme attributes and falls back to a
 * caller-supplied default when an attribute is absent or is not a colour. The named colour getters
 * all go through resolveColor with a default of 0, so to their callers 0 means "not set".
 * resolveBoolean and resolveColorStateList each read a one-attribute styled array and recycle it
 * afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.bfont.R;

/**
 * Colours and flags read from the current theme.
 */
public final class ColorUtils {

    /**
     * Dynamic (system wallpaper) colours exist from Android 12 on.
     */
    public static boolean isDynamicColorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static int getThemeColor(Context context) {
        // A result of 0 means the theme defines no colorPrimary.
        return resolveColor(context, R.attr.colorPrimary, 0);
    }

    public static int getAccentColor(Context context) {
        return resolveColor(context, R.attr.colorAccent, 0);
    }

    /**
     * The theme's dark primary colour, or 0 when the theme has none.
     */
    public static int getStatusBarColor(Activity activity) {
        return resolveColor(activity, R.attr.colorPrimaryDark, 0);
    }

    /**
     * Icon colour for notifications before Lollipop, whose status bar is dark.
     */
    public static int getLegacyIconColor(Context context) {
        // Always white; the context is never read.
        return Color.WHITE;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defValue) {
        // The styled array must be recycled after use, and the finally does this even when
        // getBoolean throws.
        final TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        try {
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static int resolveColor(Context context, int attr, int defValue) {
        final TypedValue tv = new TypedValue();
        // Passing true follows references, so an attribute that points at a colour resource
        // arrives here with resourceId set.
        if (!context.getTheme().resolveAttribute(attr, tv, true)) {
            return defValue;
        }
        // A resource id is loaded through ContextCompat, which returns the default colour of a
        // selector. Any failure falls back to defValue.
        if (tv.resourceId != 0) {
            try {
                return ContextCompat.getColor(context, tv.resourceId);
            } catch (Exception e) {
                return defValue;
            }
        }
        // Otherwise the value is returned as is only when it is an inline colour literal; a
        // dimension attribute, for example, yields defValue.
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        return defValue;
    }

    /**
     * Null when the theme does not define the attribute.
     */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        final TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }
}
