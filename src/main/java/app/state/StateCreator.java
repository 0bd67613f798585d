/*
 * Rebuilds a parceled saved state of one of two types, chosen by the kind given at construction.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.button.ButtonSavedState;
import app.sheet.BottomSheetSavedState;

/**
 * Creates the saved states written by writeToParcel: kind 8 the bottom sheet's, any other kind the button's.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        return kind == 8 ? new BottomSheetSavedState(source, loader) : new ButtonSavedState(source, loader);
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // Delegates with a null loader, so both overloads build the same type for a given kind.
        return createFromParcel(source, null);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array's element type follows the same kind test as createFromParcel.
        return kind == 8 ? new BottomSheetSavedState[size] : new ButtonSavedState[size];
    }
}
