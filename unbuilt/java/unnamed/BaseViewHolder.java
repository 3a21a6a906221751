package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment of the app's helper fragments, with its host and whether it has been created,
 * initialized or destroyed.
 */
public abstract class BaseViewHolder extends Fragment {
    public boolean created;
    public boolean initialized;
    public boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made new, not restored from saved state, is initialized once here.
        if (savedInstanceState == null) {
            onInit();
        }
    }

    /**
     * Called when a new instance is created (not when one is restored).
     */
    public void onInit() {
    }

    /**
     * Keeps this fragment instance across configuration changes of its activity.
     */
    public final void retain() {
        setRetainInstance(true);
    }

    public final Context getHostContext() {
        return getContext();
    }

    public final FragmentActivity getHostActivity() {
        return getActivity();
    }
}
