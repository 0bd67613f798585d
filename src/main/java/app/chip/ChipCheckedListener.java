/*
 * Forwards check changes to the listener held in the chip's field j. That field is read on each
 * call, and a null listener means the event is dropped.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CompoundButton.OnCheckedChangeListener listener = this.chip.j;
        if (listener != null) {
            listener.onCheckedChanged(compoundButton, isChecked);
        }
    }
}
