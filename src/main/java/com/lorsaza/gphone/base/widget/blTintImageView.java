/*
 * ImageView that is Checkable and recolors its image from a ColorStateList read from attributes.
 * Whenever the drawable state changes, including when checked adds or removes state_checked, the
 * color for the current state is applied as a color filter. Without a tint attribute no filter is
 * set.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.Styleables;

public class blTintImageView extends AppCompatImageView implements Checkable {
    public ColorStateList tint;
    public boolean checked;
    
    public blTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleables.TINT_ATTRS, 0, 0);
        // Index 0 of TINT_ATTRS; getColorStateList returns null when the attribute is absent.
        tint = styledAttributes.getColorStateList(0);
        styledAttributes.recycle();
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        return this.checked;
    }
    
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        if(!populated) {
            event.setChecked(this.checked);
        }
        return populated;
    }
    
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be appended by mergeDrawableStates.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if(isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
    
    /* (non-Javadoc)
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // refreshDrawableState leads to drawableStateChanged, which applies the tint color for
            // the new state.
            refreshDrawableState();
        }
    }
    
    /* (non-Javadoc)
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
    
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if(tint != null) {
            // States with no matching color fall back to 0, which is fully transparent.
            setColorFilter(tint.getColorForState(getDrawableState(), 0));
        }
    }
}
