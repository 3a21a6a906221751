/*
 * Builds and shows a single-choice AlertDialog titled title, listing items with selected
 * preselected. A click goes to a LocaleClickListener that holds this object, the activity and the
 * locales and desc arrays. Cancel only closes the dialog.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

public abstract class LocaleDialogBase extends LocaleManager {

    public final void showLocaleDialog(
            @NonNull FragmentActivity activity,
            @NonNull String title,
            @NonNull String[] items,
            int selected,
            @NonNull Locale []locales,
            @NonNull String[] desc) {
        final AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, selected, new LocaleClickListener(this,
                        activity, locales, desc))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dlg.show();
    }
}
