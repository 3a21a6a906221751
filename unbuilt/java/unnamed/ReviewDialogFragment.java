package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment built with a message and locale code as its arguments.
 */
public final class ReviewDialogFragment extends BaseDialogFragment {
    public static final int STYLE = 0;

    public static ReviewDialogFragment newInstance(FragmentActivity activity, String message, String localeCode) {
        return DialogFragments.withArguments(activity, message, localeCode, new ReviewDialogFragment());
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void د(Bundle savedInstanceState) {
        驐(AdArgs.create(this.鷟()), savedInstanceState);
    }
}
