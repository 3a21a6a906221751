package com.lorsaza.gphone.bfont.magnifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Rotates its single child by rotation quarter turns (0..3) for layout, drawing, touch and
 * invalidation. Values outside 0..3 measure to 0x0 and draw unrotated.
 */
public class RotateLayout extends FrameLayout {
	int rotation = 0;
	
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            // Gives the layout a background when it has none.
            setBackgroundResource(android.R.color.transparent);
        }
    }

    public RotateLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	final View chView = getOnlyChild();
    	if (chView == null || (rotation==0)) {
			super.onLayout(changed, l, t, r, b);
		} else {
			final int width = r-l;
			final int height = b-t;

			// This code assumes the super's measured width/height = parameter
			// specifies the current width
			// This code also assumes that the FrameLayout does not have any
			// margin/padding
			// 0 and 2 should have the same measured width/height
			// 1 and 3 should have the same measured width/height
			// 0 and 1 should have (width, height) swapped.
			switch (rotation) {
				case 0:
				case 2:
					chView.layout(0, 0, width, height);
					break;
				case 1:
				case 3:
					// Only the child moves; this layout keeps its own bounds, so rotations 1 and 3
					// give the child height by width.
					chView.layout(0, 0, height, width);
					break;
			}
		}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	final View chView = getOnlyChild();
    	int measuredSizeW = 0;
    	int measuredSizeH = 0;
    	if (chView == null || rotation==0) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	} else {
            switch (rotation) {
            	case 0:
            	case 2:
            		measureChild(chView, widthMeasureSpec, heightMeasureSpec);
            		// 0 and 2 should have the same measured size
            		measuredSizeW = chView.getMeasuredWidth();
            		measuredSizeH = chView.getMeasuredHeight();
            		break;
            	case 1:
            	case 3:
            		// The specs are swapped so the child measures against the rotated space, then
            		// its measured size is swapped back for this view.
            		measureChild(chView, heightMeasureSpec, widthMeasureSpec);
            		// 1 and 3 should have the same measured size and need to be swapped.
            		// Since we use heightMeasureSpec as the widthMeasureSpec,
            		// chView.getMeasuredWidth() is actually the height here.
            		measuredSizeW = chView.getMeasuredHeight();
            		measuredSizeH = chView.getMeasuredWidth();
            		break;
            }

			setMeasuredDimension(measuredSizeW, measuredSizeH);
		}
    }

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	if (rotation==0) {
			super.dispatchDraw(canvas);
		} else {
			// Translate then rotate by -degree so the child's origin lands on the matching corner.
			// For 90 degrees the origin moves to (0, h).
			canvas.save(Canvas.MATRIX_SAVE_FLAG);

			final int w = getMeasuredWidth();
			final int h = getMeasuredHeight();
			int degree = 0;

			switch (rotation) {
				case 0:
					degree = 0;
					canvas.translate(0, 0);
					break;
				case 1:
					degree = 90;
					canvas.translate(0, h);
					break;
				case 2:
					degree = 180;
					canvas.translate(w, h);
					break;
				case 3:
					degree = 270;
					canvas.translate(w, 0);
					break;
			}

			canvas.rotate(-degree, 0, 0);
			super.dispatchDraw(canvas);
			canvas.restore();
		}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	final View chView = getOnlyChild();
    	boolean fret;
    	if (chView == null || (rotation==0)) {
    		fret = super.dispatchTouchEvent(event);
		} else {
			float x = event.getX();
			float y = event.getY();
			final float w = getWidth();
			final float h = getHeight();
			

			switch (rotation) {
				case 0:
					// No need to adjust (x, y)
					break;
				case 1:
					float t = x;
					// Maps a touch on this view into the child's unrotated frame. For rotation 1
					// with h=800, a touch at (100, 300) reaches the child as (500, 100).
					x = h - y;
					y = t;
					break;
				case 2:
					x = w - x;
					y = h - y;
					break;
				case 3:
					t = x;
					x = y;
					y = w - t;
					break;
			}
			// Save old x and y. Need to set them back after dispatching the event
			final float savedX = event.getX();
			final float savedY = event.getY();
			// The event is shared with the caller, so its location is restored after the child
			// sees it.
			event.setLocation(x, y);
			fret = chView.dispatchTouchEvent(event);
			// Set back the x and y
			event.setLocation(savedX, savedY);
		}
		return fret;
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
    	final ViewParent fret;
    	if (rotation==0) {
			fret = super.invalidateChildInParent(location, dirty);
		} else {
			final int w = getWidth();
			final int h = getHeight();
			int oldLeft = dirty.left;
			int oldTop = dirty.top;

			switch (rotation) {
				case 0:
					// No need to do anything
					break;
				case 1:
					// Each corner is mapped separately, so left may exceed right afterwards. The
					// swaps below put the rect back in order before the parent uses it.
					dirty.left = oldTop;
					dirty.top = h - oldLeft;
					break;
				case 2:
					dirty.left = w - oldLeft;
					dirty.top = h - oldTop;
					break;
				case 3:
					dirty.left = w - oldTop;
					dirty.top = oldLeft;
					break;
			}

			// Read right and bottom only after left and top are rewritten, since the first switch
			// leaves them untouched.
			int oldRight = dirty.right;
			int oldBottom = dirty.bottom;

			switch (rotation) {
				case 0:
					// No need to do anything
					break;
				case 1:
					dirty.right = oldBottom;
					dirty.bottom = h - oldRight;
					break;
				case 2:
					dirty.right = w - oldRight;
					dirty.bottom = h - oldBottom;
					break;
				case 3:
					dirty.right = w - oldBottom;
					dirty.bottom = oldRight;
					break;
			}

			// Swap left/right and top/bottom if necessary.
			if (dirty.left > dirty.right) {
				int t = dirty.left;
				dirty.left = dirty.right;
				dirty.right = t;
			}

			if (dirty.top > dirty.bottom) {
				int t = dirty.top;
				dirty.top = dirty.bottom;
				dirty.bottom = t;
			}

			fret = super.invalidateChildInParent(location, dirty);
		}
    	return fret;
    }
    
    private View getOnlyChild() {
        final int count = getChildCount();
		// Null unless there is exactly one child, which makes every override fall back to plain
		// FrameLayout behaviour.
		return ((count>0) && (count==1)) ? getChildAt(0) : null;
    }
}
