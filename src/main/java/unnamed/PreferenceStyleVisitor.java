/*
 * Visits each preference of a walked tree and sets its icon space and, for groups, the number of
 * children shown before collapsing, using values fixed at construction.
 */
package unnamed;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

/**
 * Styles the settings tree: the icon space follows the app's setting where the screen differs
 * from it, and groups show collapseIdx children before their "advanced" expander.
 */
public final class PreferenceStyleVisitor implements PreferenceVisitor {
    /**
     * When false, each preference keeps its own icon space; when true, every preference gets
     * useSpaces.
     */
    public final boolean isSpaceAdded;
    public final boolean useSpaces;
    public final int collapseIdx;
    public final Context context;

    public PreferenceStyleVisitor(boolean isSpaceAdded, boolean useSpaces, int collapseIdx, Context context) {
        this.isSpaceAdded = isSpaceAdded;
        this.useSpaces = useSpaces;
        this.collapseIdx = collapseIdx;
        this.context = context;
    }

    @Override
    public void visit(Preference preference, int index, int depth) {
        if (isSpaceAdded) {
            preference.setIconSpaceReserved(useSpaces);
        }
        // A collapseIdx of 0 or less leaves groups alone. Screens are skipped, so only nested
        // groups collapse: with collapseIdx 3, a category shows three children and hides the rest
        // behind the expander.
        if (collapseIdx > 0 && preference instanceof PreferenceGroup && !(preference instanceof PreferenceScreen)) {
            ((PreferenceGroup) preference).setInitialExpandedChildrenCount(collapseIdx);
        }
    }
}
