/*
 * Checks that a node kept between automation steps is still usable, judged by whether refresh()
 * succeeds on it.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Checks on accessibility nodes held across steps.
 */
public final class NodeChecks {
    /**
     * True while the node still stands for a view on screen (its state could be refreshed).
     */
    public static boolean passes(AccessibilityNodeInfo node) {
        try {
            return node != null && node.refresh();
        } catch (Exception e) {
            // Any exception from refresh counts as a failed check instead of propagating to the
            // caller.
            return false;
        }
    }
}
