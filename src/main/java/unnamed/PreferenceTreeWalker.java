/*
 * Walks a preference hierarchy depth first. Each preference is visited before its children, and
 * the visitor is given the preference's index within its parent and its nesting depth.
 */
package unnamed;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

public final class PreferenceTreeWalker {
    public static final PreferenceTreeWalker INSTANCE = new PreferenceTreeWalker();
    public static final String PREF_KEY = PreferenceTreeWalker.class.getName().concat(".psk");

    /**
     * A group is visited first, then its children at depth n + 1. For example, a group at index 2
     * under the root is visited with (2, 0), and its first child with (0, 1).
     */
    public static final void forEachPreference(final PreferenceVisitor visitor, final PreferenceGroup preferenceGroup, final int n) {
        for (int size = preferenceGroup.getPreferenceCount(), n2 = 0; n2 < size; ++n2) {
            final Preference preference = preferenceGroup.getPreference(n2);
            visitor.visit(preference, n2, n);
            // Nested groups are walked one level deeper; screens are not entered
            if (preference instanceof PreferenceGroup && !(preference instanceof PreferenceScreen)) {
                forEachPreference(visitor, (PreferenceGroup) preference, n + 1);
            }
        }
    }
}
