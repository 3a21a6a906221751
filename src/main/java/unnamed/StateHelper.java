/*
 * Pairs an OkLayoutInflater built for the given activity with a flag that callers set once the
 * inflated layout is in place.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import tech.galdero.layout_inflator.OkLayoutInflater;

/**
 * State of a window whose main layout is inflated asynchronously: the inflater with its scope,
 * which ends with the window, and whether the layout is in place.
 */
public final class StateHelper {
    public final OkLayoutInflater inflater;
    /**
     * Starts false.
     */
    public boolean created;

    public StateHelper(FragmentActivity activity) {
        inflater = new OkLayoutInflater(activity);
    }
}
