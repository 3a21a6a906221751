package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Message dialog built with a title and a message as its arguments, with an OK button.
 */
public final class ReviewDialogFragment extends AlertDialogFragment {
    public static final int STYLE = 0;

    public static ReviewDialogFragment newInstance(FragmentActivity activity, String message, String localeCode) {
        return (ReviewDialogFragment) FragmentHelper.showDialogFragment(activity, null, message, localeCode,
                activity.getString(android.R.string.ok), null, new ReviewDialogFragment());
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        applyStyle(STYLE, savedInstanceState);
    }
}
