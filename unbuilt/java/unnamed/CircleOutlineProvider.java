/*
 * Gives a view an oval outline from its CircleShape, bounded by a square of side 2*radius around
 * the center, with the 0–255 alpha scaled to 0–1 and the oval shifted down by offsetY.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final CircleShape shape;

    public CircleOutlineProvider(CircleShape shape) {
        this.shape = shape;
    }

    @Override // android.view.ViewOutlineProvider
    @TargetApi(21)
    public final void getOutline(View view, Outline outline) {
        CircleShape circle = this.shape;

        int[] center = circle.center;
        if (center == null) {
            return;
        }
        int i = center[0];
        float f = circle.radius;
        // Bounds are truncated to int: center (50,40) with radius 10.5 gives (39,29,60,50).
        outline.setOval((int) (i - f), (int) (center[1] - f), (int) (i + f), (int) (center[1] + f));
        outline.setAlpha(((float) circle.alpha) / 255.0f);
        outline.offset(0, circle.offsetY);
    }
}
