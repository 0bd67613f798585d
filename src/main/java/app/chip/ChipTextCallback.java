/*
 * Font-load callback whose behaviour depends on type. Type 0 holds a Chip and reapplies its text
 * once a typeface arrives, and it ignores failures. Any other type holds a StateHolder: it marks
 * it dirty and refreshes the ChipContentDrawable returned by its ref.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import app.font.CompatUtils;

import text.StateHolder;
import text.TextDelegate;

public final class ChipTextCallback extends CompatUtils {
    public final int type;
    public final Object target;

    public ChipTextCallback(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    private final void discard(int reason) {}

    @Override
    public final void onFontFailed(int i) {
        switch (this.type) {
            case 0:
                return;
            default:
                // For non-zero types, target must be a StateHolder, or the cast throws
                // ClassCastException.
                StateHolder stateHolder = (StateHolder) this.target;
                stateHolder.dirty = true;
                TextDelegate callback = (TextDelegate) stateHolder.ref.get();
                // A null referent leaves only the dirty flag set.
                if (callback != null) {
                    ChipContentDrawable state = (ChipContentDrawable) callback;
                    state.onTextChanged();
                    state.invalidateSelf();
                    return;
                }
                return;
        }
    }

    @Override
    public final void applyTypeface(Typeface typeface, boolean fontResLoaded) {
        switch (this.type) {
            case 0:
                Chip chip = (Chip) this.target;
                ChipContentDrawable state = chip.f;
                // The drawable's text is used when drawsText is set. Otherwise the chip's current
                // text is set again, so the new typeface is applied, and layout and redraw follow.
                chip.setText(state.drawsText ? state.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A successful font-resource load does nothing here; only fontResLoaded false
                // refreshes, as in onFontFailed.
                if (!fontResLoaded) {
                    StateHolder stateHolder = (StateHolder) this.target;
                    stateHolder.dirty = true;
                    TextDelegate callback = (TextDelegate) stateHolder.ref.get();
                    if (callback != null) {
                        ChipContentDrawable state2 = (ChipContentDrawable) callback;
                        state2.onTextChanged();
                        state2.invalidateSelf();
                    }
                    return;
                }
                return;
        }
    }
}
