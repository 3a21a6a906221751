/*
 * LinearLayout that, while grayed is true, draws its children into an offscreen layer composited
 * through a zero-saturation color filter. The result shows the children in gray and partly
 * transparent. Changing grayed does not itself redraw the view.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class blGrayableLinearLayout extends LinearLayout {
    public boolean grayed = false;
    public final Paint grayPaint;

    public blGrayableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Paint paint = new Paint();
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // 256 * 0.75 gives 192, about three quarters opacity.
        paint.setAlpha((int)(256 * 0.75f));
        grayPaint = paint;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (grayed) {
            canvas.saveLayer(0f, 0f, getWidth(), getHeight(), grayPaint);
            try {
                // Exceptions from drawing the children are caught, so restore still runs and the
                // saved layer is balanced.
                super.dispatchDraw(canvas);
            } catch (Exception ignored1) {
            }
            canvas.restore();
        } else {
            try {
                super.dispatchDraw(canvas);
            } catch (Exception ignored1) {
            }
        }
    }
}
