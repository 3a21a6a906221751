/*
 * Builds a DialogFrg's arguments from the title and message and shows it in the fragment's child
 * fragment manager, using the class name as tag.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a DialogFrg from a fragment.
 */
public final class DialogHelper {
    /**
     * With a title the dialog is a message with an OK button; without one it is a waiting note
     * the user cannot dismiss, closed by its owner. Returns null when the fragment can no longer
     * show dialogs.
     */
    public static DialogFrg show(Fragment host, CharSequence title, CharSequence message) {
        final FragmentManager fm = host.getChildFragmentManager();
        // Showing after the state is saved would throw, so the caller gets null and must handle
        // that case.
        if (fm.isStateSaved()) {
            return null;
        }
        final DialogFrg dlg = new DialogFrg();
        final Bundle args = new Bundle();
        args.putCharSequence(BaseDialogFragment.ARG_TITLE, title);
        args.putCharSequence(BaseDialogFragment.ARG_MESSAGE, message);
        // Only a titled dialog gets the OK label. An untitled one is made non-cancelable, so only
        // close() removes it.
        if (title != null) {
            args.putString(BaseDialogFragment.ARG_POSITIVE, host.getString(android.R.string.ok));
        } else {
            dlg.setCancelable(false);
        }
        dlg.setArguments(args);
        dlg.show(fm, DialogFrg.class.getName());
        return dlg;
    }
}
