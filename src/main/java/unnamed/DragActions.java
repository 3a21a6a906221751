/*
 * Exposes the platform's drag-start, drag-drop and drag-cancel accessibility actions through
 * static getters, each returning the framework constant as is.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class DragActions {

    public static AccessibilityNodeInfo.AccessibilityAction getDragCancelAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragStartAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragDropAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP;
    }
}
