/*
 * Returns the action bar height in pixels from the current theme, trying the app's actionBarSize
 * attribute first and then the platform's; 0 means neither one resolved.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lorsaza.gphone.bfont.R;

public final class ActionBarUtils {

    public static int getActionBarHeight(Context context) {
        Resources.Theme theme = context.getTheme();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TypedValue value = new TypedValue();
        int actionBarHeight = 0;
        if (theme.resolveAttribute(R.attr.actionBarSize, value, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, dm);
        }
        // The platform attribute is consulted only when the app attribute is missing or resolves
        // to zero pixels.
        if (actionBarHeight == 0) {
            if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, dm);
            }
        }
        return actionBarHeight;
    }
}
