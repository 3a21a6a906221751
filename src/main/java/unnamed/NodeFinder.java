/*
 * Finds the target node of one step by walking the tree under top depth first, children before
 * siblings, and returning the first descendant that matches; top itself is never tested. matches()
 * applies the class filter first, then wants either every given criterion or any one of them,
 * depending on the either flag. result() can then climb from the match to its nearest clickable
 * ancestor. next() gives the parent as the node to retry after a failed click. All criteria are
 * fixed when the finder is built, so one finder serves one search.
 */
package unnamed;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorsaza.gphone.bfont.acs.AutoAccessSrvc;

/**
 * Searches a window's node tree for the target of a step: the view id (a regular expression), the
 * text (its label or content description, case ignored) and the class name, where given.
 * find() wants every given criterion to match (a list item); findAlt() takes a node matching the
 * id or the text (a button found by either). With useClickable, the nearest clickable node at or
 * above the match is returned, since a row's title is not clickable itself.
 */
public final class NodeFinder {
    public final AutoAccessSrvc service;
    public final int step;
    public final AccessibilityNodeInfo top;
    /**
     * Matched with String.matches, so the pattern must cover the whole resource name:
     * ".*:id/title" matches "pkg:id/title" but "title" alone does not; null means no id criterion.
     */
    public final String viewId;
    /**
     * Null or empty means no text criterion.
     */
    public final String text;
    /**
     * Compared exactly with the node's class name; null skips the class filter.
     */
    public final String className;
    public final boolean useClickable;

    public NodeFinder(AutoAccessSrvc service, int step, AccessibilityNodeInfo top, String viewId, String text,
                      String className, boolean useClickable) {
        this.service = service;
        this.step = step;
        this.top = top;
        this.viewId = viewId;
        this.text = text;
        this.className = className;
        this.useClickable = useClickable;
    }

    public static NodeFinder create(AutoAccessSrvc service, int step, AccessibilityNodeInfo top, String viewId,
                                    String text, String className, boolean useClickable) {
        return new NodeFinder(service, step, top, viewId, text, className, useClickable);
    }

    /**
     * The i-th child, or null when it cannot be read.
     */
    public static AccessibilityNodeInfo getChild(AccessibilityNodeInfo node, int i) {
        try {
            // An unreadable child gives null instead of an exception, so search skips it and one
            // bad child does not end the walk.
            return node == null ? null : node.getChild(i);
        } catch (Exception e) {
            return null;
        }
    }

    public AccessibilityNodeInfo find() {
        return result(search(top, false));
    }

    public AccessibilityNodeInfo findAlt() {
        return result(search(top, true));
    }

    /**
     * The candidate to click after a click on node failed: the node that holds it.
     */
    public AccessibilityNodeInfo next(AccessibilityNodeInfo node) {
        final AccessibilityNodeInfo parent = node == null ? null : node.getParent();
        // A node with no parent is returned unchanged, so a caller retrying clicks gets the same
        // node again and has to stop on its own.
        return parent != null ? parent : node;
    }

    public AccessibilityNodeInfo result(AccessibilityNodeInfo node) {
        if (node == null || !useClickable) {
            return node;
        }
        AccessibilityNodeInfo n = node;
        while (n != null && !n.isClickable()) {
            n = n.getParent();
        }
        // If no ancestor is clickable, the original match is returned rather than null, so
        // useClickable never loses a match.
        return n != null ? n : node;
    }

    public AccessibilityNodeInfo search(AccessibilityNodeInfo node, boolean either) {
        if (node == null) {
            return null;
        }
        // top is excluded so the root cannot match itself, for example when only className is
        // given.
        if (node != top && matches(node, either)) {
            return node;
        }
        // Children are visited in index order and the first hit returns at once, so when there are
        // several matches the earliest in this order wins.
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            final AccessibilityNodeInfo found = search(getChild(node, i), either);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean matches(AccessibilityNodeInfo node, boolean either) {
        if (className != null && !className.contentEquals(String.valueOf(node.getClassName()))) {
            return false;
        }
        final boolean idGiven = viewId != null;
        final boolean textGiven = !TextUtils.isEmpty(text);
        if (!idGiven && !textGiven) {
            // With neither id nor text given, only a class filter can make a match; with no
            // criteria at all nothing matches.
            return className != null;
        }
        final String id = node.getViewIdResourceName();
        final boolean idOk = idGiven && id != null && id.matches(viewId);
        // Text and content description are trimmed and compared ignoring case, so a label " OK "
        // matches "ok"; a null text or description fails.
        final boolean textOk = textGiven && (text.equalsIgnoreCase(trim(node.getText()))
                || text.equalsIgnoreCase(trim(node.getContentDescription())));
        if (either) {
            return idOk || textOk;
        }
        // A criterion that was not given does not count against the node. For example, with id and
        // text both given, a matching id and a different text gives false in find() and true in
        // findAlt().
        return (!idGiven || idOk) && (!textGiven || textOk);
    }

    public static String trim(CharSequence s) {
        return s == null ? null : s.toString().trim();
    }
}
