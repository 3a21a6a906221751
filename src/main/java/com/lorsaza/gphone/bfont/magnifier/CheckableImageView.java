/*
 * An image view that keeps a checked flag and exposes it as the state_checked drawable state, so a
 * selector drawable can switch images, and also in accessibility events. setChecked rebuilds the
 * drawable state only when the flag actually changes, and toggle goes through setChecked.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import com.lorsaza.gphone.base.widget.blTintImageView;

/**
 * A custom ImageView to be used as a checkbox. It implements the {@link Checkable} interface and
 * displays a different image based on the checked state.
 */
public class CheckableImageView extends blTintImageView implements Checkable {

    public static final int[] CHECKED_STATE_SET2 = {
            android.R.attr.state_checked
    };
    public boolean checked2 = false;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        final boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        // The checked flag is added only when the superclass did not already fill the event.
        if (!populated) {
            event.setChecked(checked2);
        }
        return populated;
    }

    @Override
    public final boolean isChecked() {
        return checked2;
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked2) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET2);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping equal values avoids needless drawable refreshes.
        if (checked2 != checked) {
            checked2 = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked2);
    }
}
