/*
 * Records an anchor view's on-screen bounds in its ViewSnapshotHolder, takes a bitmap snapshot of
 * the view once, then runs the callback.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public final class SnapshotRunnable implements Runnable {
    public final ViewSnapshotHolder owner;
    public final Runnable callback;

    public SnapshotRunnable(ViewSnapshotHolder owner, SnapshotCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void run() {
        int[] location = new int[2];
        ViewSnapshotHolder holder = this.owner;
        // location receives the view's left and top in screen pixels; adding width and height
        // gives the right and bottom edges, so a 100 x 40 view at (20, 300) yields Rect(20, 300,
        // 120, 340).
        holder.anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        View view = holder.anchorView;
        holder.bounds = new Rect(x,
                y,
                view.getWidth() + x,
                location[1] + view.getHeight());

        // Capture the view into a drawable once, when it has a size.
        if (holder.snapshot == null && view.getWidth() > 0 && view.getHeight() > 0) {
            // A view not yet laid out has zero width or height, which Bitmap.createBitmap rejects,
            // so the snapshot waits for a later run.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            Resources resources = view.getContext().getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            holder.snapshot = drawable;
            // Bounds start at the drawable's own origin, not at the screen position kept in
            // bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), holder.snapshot.getIntrinsicHeight());
        }

        // Runs on every call, whether or not a snapshot was taken.
        this.callback.run();
    }
}
