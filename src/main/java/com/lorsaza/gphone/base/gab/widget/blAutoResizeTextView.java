/*
 * Shrinks the text one pixel at a time while measuring, until its widest line fits the width the
 * parent offers or the minimum is reached. The size read from the layout at construction is the
 * upper bound, and the minimum starts equal to it, so nothing shrinks until setMinTextSize is
 * called. Each such call requests a new layout, which reruns onMeasure and so the fitting.
 */
package com.lorsaza.gphone.base.gab.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text until it fits its width, but not below a minimum size; the size
 * from the layout is the largest it uses.
 */
public class blAutoResizeTextView extends AppCompatTextView {
    private final float maxTextSize;
    private float minTextSize;

    public blAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        // With equal bounds the loop in fittingTextSize never runs.
        minTextSize = maxTextSize;
    }

    /**
     * The smallest text size in pixels the text may shrink to.
     */
    public void setMinTextSize(float minTextSizePx) {
        minTextSize = Math.min(minTextSizePx, maxTextSize);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width sets no limit to fit, so the current size is kept.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            final int available = View.MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            final float size = fittingTextSize(available);
            // An unchanged size is not set again, which avoids needless work in setTextSize.
            if (size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The largest size from maxTextSize down to minTextSize, in steps of one pixel, at which the
     * widest line fits the width.
     */
    private float fittingTextSize(int available) {
        final CharSequence text = getText();
        if (available <= 0 || text == null || text.length() == 0) {
            return maxTextSize;
        }
        final TextPaint paint = new TextPaint(getPaint());
        // Only explicit line breaks split the text; automatic wrapping is not taken into account.
        final String[] lines = text.toString().split("\n");
        float size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            float widest = 0;
            for (String line : lines) {
                widest = Math.max(widest, paint.measureText(line));
            }
            if (widest <= available) {
                break;
            }
            // With max 20 and min 12.5 the sizes tried are 20, 19, ..., 13, then 12.5, which is
            // returned even if it still does not fit.
            size = Math.max(minTextSize, size - 1);
        }
        return size;
    }
}
