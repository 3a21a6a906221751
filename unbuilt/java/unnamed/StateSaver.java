/*
 * Supplies a saved-state Bundle to a SavedStateRegistry by asking the target object for it, with
 * kind selecting how the target is cast and queried.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistry;

public final class StateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object target;

    /**
     * The target must be a FragmentActivity for kind 0 and a FragmentManager otherwise, or
     * saveState throws a ClassCastException.
     */
    public StateSaver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle;
        // kind 0 saves an activity's state, anything else a fragment manager's
        switch (this.kind) {
            case 0:
                bundle = FragmentActivity.劙((FragmentActivity) this.target);
                break;
            default:
                bundle = ((FragmentManager) this.target).灕();
                break;
        }
        return bundle;
    }
}
