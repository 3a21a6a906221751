/*
 * Only sets the activity title from the bl_whats_new string resource.
 */
package unnamed;

import android.app.Activity;

import com.lorsaza.gphone.bfont.R;

/**
 * The what's-new page of the about window: titles the window with the what's-new heading.
 */
public final class WhatsNewHelper {
    public static void show(Activity activity) {
        activity.setTitle(R.string.bl_whats_new);
    }
}
