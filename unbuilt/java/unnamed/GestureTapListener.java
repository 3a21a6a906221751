/*
 * Click listener that sorts a tap on a GestureTarget by distance from the target's centre point.
 * The bounds centre within innerRadius calls onCenterReached, the stored location within
 * outerRadius calls onInRange, and otherwise onOutOfRange is called if the target is clickable.
 * The centre and out-of-range outcomes clear active, so later clicks return early.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class GestureTapListener implements View.OnClickListener {
    public final GestureTarget target;

    public GestureTapListener(GestureTarget target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        GestureTarget target = this.target;
        // A click does nothing without a listener and a location, or once the target is inactive.
        if (target.listener == null || target.location == null || !target.active) {
            return;
        }

        Rect bounds = target.bounds;
        // The centre coordinates are truncated to int before the distance is measured.
        boolean isInCenter = GestureTarget.distance(bounds.centerX(),
                bounds.centerY(), (int) target.centerX, (int) target.centerY) <= target.innerRadius;
        int[] location = target.location;
        boolean isInRange = GestureTarget.distance(location[0], location[1],
                (int) target.centerX, (int) target.centerY) <= target.outerRadius;

        // The centre test wins over the range test when both hold, and onInRange leaves active
        // set.
        if (isInCenter) {
            target.active = false;
            target.listener.onCenterReached(target);
        } else if (isInRange) {
            target.listener.onInRange(target);
        } else if (target.clickable) {
            target.active = false;
            target.listener.onOutOfRange(target);
        }
    }
}
