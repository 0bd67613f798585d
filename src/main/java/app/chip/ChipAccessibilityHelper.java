/*
 * Gives the touch helper virtual accessibility children for a chip. Id 0 is always listed; id 1,
 * the close icon, is listed only under the checks in getVisibleVirtualViews.
 * populateNodeForVirtualView gives id 1 a description, bounds from Chip.a, a click action and the
 * chip's enabled state. Any other id gets an empty description and Chip.x as bounds.
 */
package app.chip;

import accessibility.NodeAction;
import accessibility.NodeInfoWrapper;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touch.VirtualViewTouchHelper;

public final class ChipAccessibilityHelper extends VirtualViewTouchHelper {
    public final Chip chip;

    /**
     * chip2 goes to the superclass, while this.chip is the chip both callbacks read.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        boolean hasCloseIcon = false;
        // Id 0 is always added first.
        arrayList.add(0);
        Rect rect = Chip.x;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipContentDrawable state = chip.f;
            // A null drawable leaves hasCloseIcon false, so id 1 is not added.
            if (state != null && state.closeIconVisible) {
                hasCloseIcon = true;
            }
            if (hasCloseIcon && chip.i != null) {
                arrayList.add(1);
            }
        }
    }

    @Override
    public final void populateNodeForVirtualView(int i, NodeInfoWrapper node) {
        AccessibilityNodeInfo info = node.info;
        if (i != 1) {
            info.setContentDescription("");
            info.setBoundsInParent(Chip.x);
            return;
        }
        Chip chip = this.chip;
        // An explicit close-icon description wins; otherwise a string resource is formatted with
        // the chip text and trimmed.
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            info.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chip.getText();
            Context context = chip.getContext();
            CharSequence charSequence = "";
            int i2 = 2131755314;
            Object[] formatArgs = new Object[1];
            // TextUtils.isEmpty is true for null and zero-length text, so both are formatted as an
            // empty string.
            if (!TextUtils.isEmpty(text)) {
                charSequence = text;
            }
            formatArgs[0] = charSequence;
            info.setContentDescription(context.getString(i2, formatArgs).trim());
        }
        info.setBoundsInParent(Chip.a(chip));
        node.addAction(NodeAction.CLICK);
        info.setEnabled(chip.isEnabled());
    }
}
