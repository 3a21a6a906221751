/*
 * Draws list dividers for a RecyclerView from its own onDraw, using the one drawable held by the
 * base DividerItemDecoration. Each divider is painted at the trailing edge of a child's decorated
 * bounds: below the child when orientation is 1, to its right otherwise. Each divider also follows
 * the child's current translation, so it moves with animated items. When reverseLayout is set, the
 * last child in index order gets no divider.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends DividerItemDecoration {
    /**
     * False by default. When true, the loop stops one child short; for example, 5 children get
     * dividers at indices 0 to 3.
     */
    public boolean reverseLayout;
    public final int orientation;
    /**
     * Scratch rectangle that is reused for every child's decorated bounds, so drawing does not
     * allocate.
     */
    public final Rect bounds;

    /**
     * Only 0 (horizontal) and 1 (vertical) are accepted; the divider drawable comes from the
     * theme's listDivider.
     */
    public DividerDecoration(FragmentActivity fragmentActivity, int orientation) {
        // The base class reads the divider drawable from the theme and rejects other orientations.
        super(fragmentActivity, orientation);
        this.orientation = orientation;
        this.bounds = new Rect();
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        final Drawable mDivider = getDrawable();
        // Nothing is drawn without a layout manager or when no divider drawable is set.
        if (recyclerView.getLayoutManager() == null || mDivider == null) {
            return;
        }
        int width;
        int paddingLeft;
        int height;
        int paddingTop;
        int skipCount;
        // Starts at -1 so that, in the reversed vertical case, one more child is taken off the
        // last index.
        int lastOffset = -1;
        int index = 0;
        if (this.orientation == 1) {
            canvas.save();
            // With clipToPadding, the divider spans only between the horizontal paddings and the
            // canvas is clipped to the padded area; otherwise it spans the full width from 0. The
            // save above and the restore below undo the clip.
            if (recyclerView.getClipToPadding()) {
                paddingLeft = recyclerView.getPaddingLeft();
                width = recyclerView.getWidth() - recyclerView.getPaddingRight();
                canvas.clipRect(paddingLeft, recyclerView.getPaddingTop(), width, recyclerView.getHeight() - recyclerView.getPaddingBottom());
            } else {
                width = recyclerView.getWidth();
                paddingLeft = 0;
            }
            int childCount = recyclerView.getChildCount();
            if (!this.reverseLayout) {
                lastOffset = 0;
            }
            // Example: 4 children give lastIndex 3 normally and 2 when reversed. Zero children, or
            // one child when reversed, give a negative value, and the loop is skipped.
            int lastIndex = (childCount + lastOffset) - 1;
            if (lastIndex >= 0) {
                while (true) {
                    View childAt = recyclerView.getChildAt(index);
                    recyclerView.getDecoratedBoundsWithMargins(childAt, this.bounds);
                    float translationY = childAt.getTranslationY();
                    // Math.round would quietly turn NaN into 0; this check makes a NaN translation
                    // fail instead.
                    if (Float.isNaN(translationY)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    // The divider ends at the child's bottom edge plus its Y translation and
                    // reaches up by the drawable's intrinsic height. For example, bottom 200,
                    // translation 10 and height 2 give top 208 and bottom 210.
                    int dividerBottom = this.bounds.bottom + Math.round(translationY);
                    mDivider.setBounds(paddingLeft, dividerBottom - mDivider.getIntrinsicHeight(), width, dividerBottom);
                    mDivider.draw(canvas);
                    if (index == lastIndex) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            canvas.restore();
        } else {
            canvas.save();
            if (recyclerView.getClipToPadding()) {
                paddingTop = recyclerView.getPaddingTop();
                height = recyclerView.getHeight() - recyclerView.getPaddingBottom();
                canvas.clipRect(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getWidth() - recyclerView.getPaddingRight(), height);
            } else {
                height = recyclerView.getHeight();
                paddingTop = 0;
            }
            int childCount2 = recyclerView.getChildCount();
            // The steps differ from the vertical case, but the result is the same: childCount
            // minus 1, or minus 2 when reversed.
            if (!this.reverseLayout) {
                skipCount = 0;
            } else {
                skipCount = 1;
                lastOffset = -1;
            }
            int lastIndex2 = (childCount2 + lastOffset) - skipCount;
            if (lastIndex2 >= 0) {
                while (true) {
                    View childAt2 = recyclerView.getChildAt(index);
                    recyclerView.getDecoratedBoundsWithMargins(childAt2, this.bounds);
                    float translationX = childAt2.getTranslationX();
                    if (Float.isNaN(translationX)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    // Mirrors the vertical case along X: the divider sits against the child's
                    // right edge plus its X translation, is the intrinsic width wide, and spans
                    // the padded or full height.
                    int dividerRight = this.bounds.right + Math.round(translationX);
                    mDivider.setBounds(dividerRight - mDivider.getIntrinsicWidth(), paddingTop, dividerRight, height);
                    mDivider.draw(canvas);
                    if (index == lastIndex2) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            canvas.restore();
        }
    }
}
