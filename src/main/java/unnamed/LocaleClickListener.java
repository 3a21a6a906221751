/*
 * Dialog click handler: which indexes localeTags, and the tag is saved first. The result of
 * setLocale decides whether refreshLocale reopens the window, so picking the locale already in use
 * only saves it.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

/**
 * A pick in the language list: stores the chosen locale tag and, when the locale changes, reopens
 * the main window in it.
 */
public final class LocaleClickListener implements DialogInterface.OnClickListener {
    public final LocaleManager manager;
    public final FragmentActivity activity;
    public final String[] localeTags;

    public LocaleClickListener(LocaleManager manager, FragmentActivity activity, Locale[] locales, String[] localeTags) {
        this.manager = manager;
        this.activity = activity;
        this.localeTags = localeTags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the position in the list, so localeTags must be in the same order as the items
        // shown.
        final String tag = localeTags[which];
        // Written before setLocale, so the choice is stored even when the locale does not change.
        manager.writeLocaleTag(activity, tag);
        if (manager.setLocale(activity, tag)) {
            manager.refreshLocale(activity);
        }
    }
}
