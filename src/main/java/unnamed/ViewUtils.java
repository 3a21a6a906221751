package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    /**
     * Throws NullPointerException both when view is null and when no view has the id.
     */
    public static <E extends View> E requireViewById(View view, int resId) {
        View found = findViewByIdOrNull(view, resId);
        if (found == null) {
            throw new NullPointerException();
        }
        return (E) found;
    }

    // Fills outRect with the view's bounds relative to the group, both measured in window coordinates.
    public static void getRectInGroup(ViewGroup group, View view, Rect outRect) {
        view.getDrawingRect(outRect);

        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);

        int[] groupLocation = new int[2];
        group.getLocationInWindow(groupLocation);

        // Left and top are replaced by the window-position difference, and right and bottom come
        // from the view's size, so the drawing rect only seeds outRect.
        outRect.left = viewLocation[0] - groupLocation[0];
        outRect.top = viewLocation[1] - groupLocation[1];
        outRect.right = outRect.left + view.getWidth();
        outRect.bottom = outRect.top + view.getHeight();
    }

    /**
     * Fills outRect with the part of the view visible on screen, in screen coordinates; false when
     * none of it is visible.
     */
    public static boolean getVisibleRect(View view, Rect outRect) {
        return view.getGlobalVisibleRect(outRect);
    }

    /**
     * A null root yields null instead of throwing.
     */
    public static <E extends View> E findViewByIdOrNull(View view, int resId) {
        View found;
        if (view == null) {
            found = null;
        } else {
            found = view.findViewById(resId);
        }

        return (E) found;
    }
}
