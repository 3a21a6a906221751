/*
 * Packs the title, message and two button labels into a Bundle under BaseDialogFragment's keys,
 * sets the tag as the dialog's resultValue, and hands the fragment to DialogUtil.showDialog.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Fills a message dialog's arguments and shows it under the given tag.
 */
public final class FragmentHelper {
    /**
     * Returns the dialog, or null when the activity cannot show it any more.
     */
    public static AlertDialogFragment showDialogFragment(FragmentActivity activity, String tag, String title,
            String msg, String btnPos, String btnNeg, AlertDialogFragment frag) {
        final Bundle args = new Bundle();
        args.putCharSequence(BaseDialogFragment.ARG_TITLE, title);
        args.putCharSequence(BaseDialogFragment.ARG_MESSAGE, msg);
        args.putString(BaseDialogFragment.ARG_POSITIVE, btnPos);
        args.putString(BaseDialogFragment.ARG_NEGATIVE, btnNeg);
        frag.setArguments(args);
        // The same tag names the fragment in the manager and becomes its resultValue.
        frag.resultValue = tag;
        // A false return means the dialog was not shown, so the caller gets null instead of a
        // fragment that is not on screen.
        if (!DialogUtil.showDialog(activity, frag, activity.getSupportFragmentManager(), tag)) {
            return null;
        }
        return frag;
    }
}
