/*
 * Answers one yes-or-no question from the stored system-colours setting, read through PrefWnd, so
 * overlay code can pick its inflater without reading preferences itself.
 */
package unnamed;

import android.content.Context;

import com.lorsaza.gphone.bfont.PrefWnd;

/**
 * Which inflater an overlay view of a service must use.
 */
public final class InflaterPolicy {
    /**
     * With the system colours on, the colours come from the activity's theme, so the overlay is
     * inflated with the inflater of the activity that asked for it.
     */
    public static boolean requiresCallerInflater(Context context) {
        return PrefWnd.isSystemColorsEnabled(context);
    }
}
