/*
 * Every step goes through show. It checks the activity, reads the step's "scv_" flag in the
 * default preferences, may mark the step as seen, then shows an AlertDialog whose dismissal calls
 * the listener. The toolbar variant always uses the key side_menu and always remembers the step.
 * The view variant refuses views that are missing or not visible. A false result means nothing was
 * shown and the listener will not be called.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

/**
 * Shows one step of a window's feature guide: a title and a description for the side menu button
 * of the toolbar or for one view. A step the user has seen is skipped when the guide starts by
 * itself (async), but shown again when asked for from the menu.
 */
public final class TutorialHelper {
    public static boolean showForToolbar(Activity activity, boolean async, Toolbar toolbar, String title, String desc,
                                         ShowcaseContract.ShowRequestListener listener) {
        if (toolbar == null) {
            return false;
        }
        // The toolbar only has to exist, and none of its views are checked.
        return show(activity, async, "side_menu", title, desc, true, listener);
    }

    /**
     * remember: whether the step counts as seen once shown.
     */
    public static boolean showForView(Activity activity, boolean async, String key, View view, String title,
                                      String desc, boolean remember, ShowcaseContract.ShowRequestListener listener) {
        // INVISIBLE and GONE views are skipped, so no step points at a control the user cannot
        // see.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return show(activity, async, key, title, desc, remember, listener);
    }

    public static boolean show(final Activity activity, boolean async, String key, String title, String desc,
                               boolean remember, final ShowcaseContract.ShowRequestListener listener) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final String prefKey = "scv_" + key;
        // Only async starts honour the seen flag, so a step asked for from the menu is shown even
        // after it was seen.
        if (async && prefs.getBoolean(prefKey, false)) {
            return false;
        }
        if (remember) {
            // The flag is written before the dialog appears, so the step counts as seen even if
            // the window closes while the dialog is up.
            prefs.edit().putBoolean(prefKey, true).apply();
        }
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The listener runs on every dismissal, by OK or by cancelling, and that is what moves the
        // guide on to its next step.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShowRequest();
                }
            }
        });
        dlg.show();
        return true;
    }
}
