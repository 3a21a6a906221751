/*
 * Relays each checked-state change to the listener in the chip's 黭 field. The field is read at
 * every event, so a listener set later is used; while it is null, nothing happens.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public CheckedChangeForwarder(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CompoundButton.OnCheckedChangeListener listener = chip.黭;
        if (listener != null) {
            listener.onCheckedChanged(compoundButton, z);
        }
    }
}
