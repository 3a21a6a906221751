/*
 * Extends FragmentPagerAdapter to keep, by position, the 鱐 string of each page fragment and to
 * notify TwoActionListener fragments when the position passed to 飌 changes. ァ records that string
 * as the superclass yields each fragment, and 豅 drops it. 飌 uses the stored strings to reach
 * fragments at the other positions through the fragment manager. The activity is held through a
 * weak reference, and 贐 acts only while that activity is still reachable.
 */
package unnamed;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public abstract class ActivityPagerAdapter extends FragmentPagerAdapter {
    /**
     * Weak, so the adapter does not keep the activity alive; 贐 checks it for null before acting.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Maps each position to the 鱐 string of its fragment; get returns null for a position that has
     * no entry.
     */
    public final SparseArray<String> fragmentTags;
    public final FragmentManager fragmentManager;
    /**
     * Starts at -1, which no page has, so the first 飌 call for a real page position counts as a
     * change.
     */
    public int currentPosition;
    public Fragment currentFragment;

    @SuppressWarnings("deprecation")
    public ActivityPagerAdapter(final Activity activity, final FragmentManager fragmentManager) {
        super(fragmentManager);
        activityRef = new WeakReference<>(activity);
        fragmentTags = new SparseArray<>();
        this.fragmentManager = fragmentManager;
        currentPosition = -1;
        currentFragment = null;
    }

    @Override
    public final Fragment ァ(final ViewGroup container, final int position) {
        Fragment f = super.ァ(container, position);
        final String fragmentTag = f.鱐;
        // Overwrites any earlier entry for the same position.
        fragmentTags.put(position, fragmentTag);
        return f;
    }

    @Override
    public final void 豅(final ViewGroup container, final int position, final Fragment fragment) {
        super.豅(container, position, fragment);
        // After removal, lookups for this position return null until ァ records it again.
        fragmentTags.remove(position);
    }

    @Override
    public final void 贐() {
        final Activity activity = activityRef.get();
        if (activity != null) {
            try {
                // 飌 is true only while ڨ.ج() runs and is cleared in finally, so a nested call made
                // during that time skips it; ڨ is nulled either way. Exceptions from this block
                // are swallowed.
                if (ڨ != null) {
                    if (!飌) {
                        try {
                            飌 = true;
                            ڨ.ج();
                        } finally {
                            飌 = false;
                        }
                    }
                    ڨ = null;
                }
            } catch (final Exception ex) {
            }
        }
    }

    @Override
    public final void 飌(ViewGroup container, int position, Fragment fragment) {
        super.飌(container, position, fragment);
        // Computed before the fields are updated, because it compares against the previous
        // position.
        boolean changed = currentPosition != position;
        currentPosition = position;
        currentFragment = fragment;

        if (changed) {
            ڨ();
            // Only positions 0 and 1 are checked, so pages past the second are never notified.
            // Each unselected page among them that implements TwoActionListener gets
            // onSecondaryAction.
            for (int i = 0; i < 2; ++i) {
                if (i != position) {
                    final String fragmentTag = fragmentTags.get(i);
                    Fragment other = fragmentManager.糱(fragmentTag);
                    if (other instanceof TwoActionListener) {
                        ((TwoActionListener) other).onSecondaryAction();
                    }
                }
            }

            // The newly selected fragment gets onPrimaryAction after the other page has had
            // onSecondaryAction.
            if (currentFragment instanceof TwoActionListener ) {
                ((TwoActionListener) currentFragment).onPrimaryAction();
            }
        }
    }
}
