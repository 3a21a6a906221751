/*
 * Abstract dialog base with a static guard for showing any DialogFragment. It refuses when
 * BaseApplication.canShowDialog rejects the activity or the manager has saved its state, and calls
 * show only when both checks pass.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's plain dialog fragments, and the safe way to show any dialog fragment.
 */
public abstract class DialogUtil extends BaseDialogFragment {

    /**
     * Shows the dialog only while the activity can still take a fragment transaction; returns
     * whether it was shown.
     */
    public static boolean showDialog(FragmentActivity activity, DialogFragment dlg, FragmentManager fm, String tag) {
        if (!BaseApplication.canShowDialog(activity) || fm.isStateSaved()) {
            return false;
        }
        dlg.show(fm, tag);
        return true;
    }
}
