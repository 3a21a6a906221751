/*
 * A Fragment base with lifecycle flags for subclasses, an empty onInit hook and shortcuts to
 * retain the instance and reach the host's context and activity.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment of the app's helper fragments, with its host and whether it has been created,
 * initialized or destroyed.
 */
public abstract class BaseViewHolder extends Fragment {
    /**
     * This class only declares these flags; it never sets or reads them.
     */
    public boolean created;
    public boolean initialized;
    public boolean destroyed;

    /**
     * Start hook of the subclasses; a subclass calls it when its work may start (AsyncTaskWnd does
     * so at the end of onCreate).
     */
    public void onInit() {
    }

    /**
     * Keeps this fragment instance across configuration changes of its activity.
     */
    public final void retain() {
        setRetainInstance(true);
    }

    /**
     * Both getters return null while the fragment is detached.
     */
    public final Context getHostContext() {
        return getContext();
    }

    public final FragmentActivity getHostActivity() {
        return getActivity();
    }
}
