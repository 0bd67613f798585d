/*
 * Saves and restores a button's checked flag. The Parcel constructor reads one int after the
 * superclass state, and writeToParcel writes one after the superclass state, so both must keep the
 * same order.
 */
package app.button;

import app.state.StateCreator;

import androidx.customview.view.AbsSavedState;

import android.os.Parcel;
import android.os.Parcelable;

public final class ButtonSavedState extends AbsSavedState
{

    public ButtonSavedState(Parcelable parcelable)
    {
        super(parcelable);
    }

    public ButtonSavedState(Parcel parcel, ClassLoader classloader)
    {
        super(parcel, classloader);
        if(classloader == null)
        {
            ButtonSavedState.class.getClassLoader();
        }
        boolean flag;
        // Any value other than 1, including 0, restores as unchecked.
        if (parcel.readInt() == 1)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        checked = flag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        int j;
        if (checked)
        {
            j = 1;
        } else
        {
            j = 0;
        }
        parcel.writeInt(j);
    }

    public static final Parcelable.Creator<ButtonSavedState> CREATOR = new StateCreator(9);
    public boolean checked;

}
