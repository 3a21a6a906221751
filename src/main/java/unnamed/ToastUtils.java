/*
 * Chooses between a dialog fragment and a toast by the kind of context. Plain contexts and
 * activities that are not fragment activities get a short toast of msg alone. Fragment activities
 * get a ToastUtils dialog with title, msg and an OK button, shown through FragmentHelper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A short message with an OK button, shown as a dialog on a fragment activity and as a toast
 * elsewhere.
 */
public class ToastUtils extends AlertDialogFragment {

    public static void show(Context context, String title, String msg) {
        if (context instanceof Activity) {
            showActivityMessage((Activity) context, title, msg);
        } else {
            // A toast has no title, so title is dropped here.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showActivityMessage(Activity activity, String title, String msg) {
        if (activity instanceof FragmentActivity) {
            // A new ToastUtils instance is the dialog fragment shown, with the platform's OK text
            // on its button.
            FragmentHelper.showDialogFragment((FragmentActivity) activity, null, title, msg,
                    activity.getString(android.R.string.ok), null, new ToastUtils());
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows dlg for the fragment's activity; nothing when the fragment is detached.
     */
    public static void showFragmentMessage(Fragment fragment, String title, String msg, ToastUtils dlg) {
        final FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, and then the message is dropped rather than shown
        // some other way.
        if (activity != null) {
            FragmentHelper.showDialogFragment(activity, null, title, msg,
                    activity.getString(android.R.string.ok), null, dlg);
        }
    }
}
