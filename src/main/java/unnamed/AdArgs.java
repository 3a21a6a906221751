/*
 * Turns the stored theme setting into style resource ids. isDarkTheme settles the light, dark or
 * system choice, getThemeResId adds the system-colours variant, and of reads the dialog theme from
 * a context that has already been themed.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

/**
 * The app theme chosen in the settings ("app_theme": light, dark or the system's night mode, and
 * "sys_colors"), as the style resources windows and dialogs are themed with.
 */
public final class AdArgs {

    /**
     * The stored theme choice; the ordinal is the value kept in "app_theme".
     */
    public enum ThemeMode {
        /**
         * The order is stored, so reordering the constants would change what saved settings mean.
         */
        LIGHT,
        DARK,
        SYSTEM_DEFAULT
    }

    /**
     * Dark for the dark choice, and for the system default while the system is in night mode.
     */
    public static boolean isDarkTheme(Context context) {
        ThemeMode mode = PrefWnd.getAppTheme(context);
        if (mode == ThemeMode.SYSTEM_DEFAULT) {
            // Only the night bits of uiMode are compared; an undefined night mode counts as light.
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
        }
        return mode == ThemeMode.DARK;
    }

    /**
     * The window theme: dark or light, in the variant with the system colours when they are on.
     */
    public static int getThemeResId(Context context) {
        boolean sysColors = PrefWnd.isSystemColorsEnabled(context);
        if (isDarkTheme(context)) {
            return sysColors ? R.style.Theme_MyApp_Dark_Sys : R.style.Theme_MyApp_Dark;
        }
        return sysColors ? R.style.Theme_MyApp_Light_Sys : R.style.Theme_MyApp_Light;
    }

    /**
     * The dialog theme that goes with the theme of the given window (its alertDialogTheme), or 0
     * when the theme names none.
     */
    public static int of(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true a reference is followed, so resourceId is the final style.
        if (context.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true)) {
            return value.resourceId;
        }
        return 0;
    }
}
