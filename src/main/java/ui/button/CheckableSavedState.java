/*
 * Saved view state that carries a checked flag after the superclass's data. The flag is written as
 * an int, 1 or 0, and read back in the same order.
 */
package ui.button;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;
import app.state.SavedStateBase;

public final class CheckableSavedState extends SavedStateBase {
   public static final Creator<CheckableSavedState> CREATOR = new ParcelCreator(8);
   public boolean checked;

   public CheckableSavedState(Parcel parcel, ClassLoader classLoader) {
      super(parcel, classLoader);
      if (classLoader == null) {
         classLoader = CheckableSavedState.class.getClassLoader();
      }

      // Read only after the super constructor has consumed its data; any value other than 1
      // restores as false.
      this.checked = parcel.readInt() == 1 ? true : false;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.checked ? 1 : 0);
   }

   /**
    * Wraps a parent state; checked starts false until set.
    */
   public CheckableSavedState(Parcelable parcelable) {
      super(parcelable);
   }
}
