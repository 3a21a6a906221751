/*
 * Callback that a tree walk calls for every preference, with its position in its parent group and
 * its nesting depth.
 */
package unnamed;

import androidx.preference.Preference;

/**
 * Called for each preference of a walked tree, with its index in its group and its depth.
 */
public interface PreferenceVisitor {
    void visit(Preference preference, int index, int depth);
}
