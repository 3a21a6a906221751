/*
 * Defers one item refresh until the window regains focus: a caller stores an adapter position in
 * pendingPosition, and the next focus gain notifies the adapter about that item and clears the
 * field.
 */
package com.lorsaza.gphone.bfont.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public final class NativeTriggerAdsRecyclerView extends RecyclerView {
    // adapter position handed to the adapter once the window regains focus, -1 if none
    public int pendingPosition = -1;

    public NativeTriggerAdsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any negative value means nothing is queued; the field resets even without an adapter, so
        // a queued position fires at most once.
        if (hasWindowFocus && pendingPosition >= 0) {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(pendingPosition);
            }
            pendingPosition = -1;
        }
    }
}
