/*
 * LinearLayout that caps its measured width and height at pixel sizes read from layout attributes.
 * A cap of 0, or a missing attribute, leaves that side unbounded.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.Styleables;

public class blBoundedLinearLayout extends LinearLayout {
    public final int maxWidth;
    public final int maxHeight;

    public blBoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, Styleables.BOUNDED_ATTRS);
            // Index 0 of BOUNDED_ATTRS is the width and index 1 the height, in the same order as
            // blBoundedTileHorzImageView.
            maxWidth = styledAttributes.getDimensionPixelSize(0, 0);
            maxHeight = styledAttributes.getDimensionPixelSize(1, 0);
            styledAttributes.recycle();
        } else {
            // Without attributes both caps stay 0, so onMeasure never remeasures.
            maxWidth = 0;
            maxHeight = 0;
        }
    }

    @Override
    public final void onMeasure(int w, int h) {
        // The first pass measures normally; the caps are checked against its result.
        super.onMeasure(w, h);

        final int myW = getMeasuredWidth();
        final int myH = getMeasuredHeight();
        boolean bNeedRemeasure = false;

        // A side larger than its cap is forced to the cap with an EXACTLY spec. For example,
        // maxWidth 200 and a measured width of 300 give an exact 200 px width, while the height
        // keeps its original spec.
        if(maxWidth > 0 && maxWidth < myW) {
            w = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
            bNeedRemeasure = true;
        }

        if(maxHeight > 0 && maxHeight < myH) {
            h = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
            bNeedRemeasure = true;
        }

        // The second pass runs only when a cap was hit, so unbounded layouts are measured once.
        if(bNeedRemeasure) {
            super.onMeasure(w, h);
        }
    }
}
