/*
 * Parcelable saved state for a bottom sheet. The constructor that takes a BottomSheetBehavior
 * records peek height, expanded offset, and the hideable, skip-collapsed and draggable flags.
 * writeToParcel writes these after the superclass state, and the Parcel constructor reads them
 * back in the same order. Booleans are sent as ints, with 1 meaning true.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.StateCreator;
import androidx.customview.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** State persisted across instances */
public final class BottomSheetSavedState extends AbsSavedState {
  public static final Parcelable.Creator<BottomSheetSavedState> CREATOR =
      new StateCreator(8);
  public final int peekHeight;
  public final int expandedOffset;
  public final boolean hideable;
  public final boolean skipCollapsed;
  public final boolean draggable;

  /**
   * @param superState The state of the superclass of this view
   * @param behavior The {@link BottomSheetBehavior} to get the state information from.
   */
  public BottomSheetSavedState(android.view.AbsSavedState superState, BottomSheetBehavior behavior) {
    super(superState);
    peekHeight = behavior.getPeekHeight();
    expandedOffset = behavior.getExpandedOffset();
    hideable = behavior.isHideable();
    skipCollapsed = behavior.getSkipCollapsed();
    draggable = behavior.isDraggable();
  }

  public BottomSheetSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    peekHeight = source.readInt();
    expandedOffset = source.readInt();
    // Fields must be read in the same order writeToParcel writes them; any int other than 1 reads
    // as false.
    hideable = source.readInt() == 1;
    skipCollapsed = source.readInt() == 1;
    draggable = source.readInt() == 1;
  }

  @Override
  public final void writeToParcel(Parcel destination, int flags) {
    // The superclass state is written first because the Parcel constructor's super call reads it
    // before these fields.
    super.writeToParcel(destination, flags);
    destination.writeInt(peekHeight);
    destination.writeInt(expandedOffset);
    destination.writeInt(hideable ? 1 : 0);
    destination.writeInt(skipCollapsed ? 1 : 0);
    destination.writeInt(draggable ? 1 : 0);
  }
}
