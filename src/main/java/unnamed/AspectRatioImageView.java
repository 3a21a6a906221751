/*
 * Sizes an image view to its drawable's intrinsic aspect ratio, scaling the free side from the
 * side the parent fixes, and swallows any throwable from drawing. onMeasure picks a branch from
 * the two spec modes and sends each result through applyMeasuredDimension, the only hook
 * subclasses have since onMeasure is final. A missing drawable or a zero intrinsic side falls back
 * to default measuring.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Errors as well as exceptions from the superclass draw are dropped, leaving the view
     * unpainted for that frame instead of failing the draw pass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable ignored) {
            // Catch all drawable.draw exception
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            // Prevent invalid drawable
            if (width != 0 && height != 0) {
                int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);

                if (widthSpecMode == View.MeasureSpec.EXACTLY
                        && heightSpecMode != View.MeasureSpec.EXACTLY) {
                    // Width measure by exactly, heiught rest length
                    int h = (int) Math.ceil(((float) specWidth * height) / width);
                    // A 200x100 drawable at exact width 300 gives h = ceil(300*100/200) = 150; the
                    // cap keeps height at most the width, so a 100x400 drawable at width 300 gives
                    // 300x300 rather than 300x1200.
                    h = Math.min(h, specWidth);
                    applyMeasuredDimension(specWidth, h);
                } else if (widthSpecMode != View.MeasureSpec.EXACTLY
                        && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // Height measure by exactly, width rest length
                    int w = (int) Math.ceil(((float) specHeight * width) / height);
                    w = Math.min(w, specHeight);
                    applyMeasuredDimension(w, specHeight);
                } else if (widthSpecMode == View.MeasureSpec.UNSPECIFIED
                        && heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
                    // both are unspecified
                    int side = Math.min(height, width);
                    // Gives a square of the shorter intrinsic side, so a 200x100 drawable becomes
                    // 100x100.
                    applyMeasuredDimension(side, Math.min(height, side));
                } else {
                    // any other combination of modes
                    if (width >= height) {
                        // keep spec width, scale height
                        int h = (int) Math.ceil(((float) specWidth * height) / width);
                        // Landscape or square drawables keep the spec width and portrait ones keep
                        // the spec height, whatever the spec mode; each scaled side is again
                        // capped at the kept one.
                        h = Math.min(h, specWidth);
                        applyMeasuredDimension(specWidth, h);
                    } else {
                        // keep spec height, scale width
                        int w = (int) Math.ceil(((float) specHeight * width) / height);
                        w = Math.min(w, specHeight);
                        applyMeasuredDimension(w, specHeight);
                    }
                }
                // Skips super.onMeasure, which would replace the dimension just set.
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the size measured from the drawable; subclasses may bound it first.
     */
    public void applyMeasuredDimension(int width, int height) {
        // Only the aspect-ratio branches of onMeasure call this, so an override never sees the
        // default measuring path.
        setMeasuredDimension(width, height);
    }
}
