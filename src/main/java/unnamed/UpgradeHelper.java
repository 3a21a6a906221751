/*
 * Forwards the prompt to LicWnd.start with the given context.
 */
package unnamed;

import android.content.Context;

import com.lorsaza.gphone.bfont.LicWnd;

/**
 * Offers the PRO licence when a window asks for it on an apply.
 */
public final class UpgradeHelper {
    public static void showPrompt(Context ctx) {
        LicWnd.start(ctx);
    }
}
