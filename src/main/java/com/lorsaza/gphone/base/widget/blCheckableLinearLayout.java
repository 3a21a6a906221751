/*
 * LinearLayout that implements Checkable. While checked, state_checked is added to its drawable
 * state so selector drawables react, and the flag is reported to accessibility events. SavedState
 * keeps the flag across instance-state save and restore. setChecked refreshes the drawable state
 * only when the value changes, and both toggle and restore go through setChecked.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class blCheckableLinearLayout extends LinearLayout implements Checkable {
    public boolean checked = false;

    /**
     * Merged into the drawable state only while checked.
     */
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public blCheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        // The checked flag is written to the event only when the default dispatch reported that
        // nothing was populated.
        if(!populated) {
            event.setChecked(this.checked);
        }
        return populated;
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if(this.checked) {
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
            // Rebuilds the drawable state through onCreateDrawableState so backgrounds redraw in
            // the new state.
            refreshDrawableState();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public final void toggle() {
        setChecked(!this.checked);
    }

    /**
     * A {@link android.os.Parcelable} representing the {@link blCheckableLinearLayout}'s state.
     */
    public static class SavedState extends View.BaseSavedState {
        public boolean checked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written as 1 or 0 after the superclass state; createFromParcel reads it back in that
            // same order.
            out.writeInt(this.checked ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                SavedState ss = new SavedState(in);
                // The superclass constructor has already consumed its part of the parcel, so this
                // readInt gets the checked flag.
                ss.checked = (in.readInt() == 1);
                return ss;
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = this.checked;
        return ss;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // State of another class goes straight to the superclass and the checked flag is left
        // unchanged.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // setChecked refreshes the drawable state only if the restored value differs from the
            // current one.
            setChecked(ss.checked);
            requestLayout();
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
