/*
 * A Parcelable pair holding an anchor position and an offset to keep across state saving.
 * writeToParcel writes the position first and the offset second as two ints; reading them back in
 * the other order would swap them.
 */
package flexbox;

import android.os.Parcel;
import android.os.Parcelable;

import common.CreatorFactory;

/**
 * 保存されるアンカーの位置とオフセット。
 */
public final class SavedState implements Parcelable {
  public int anchorPosition;

  public int anchorOffset;

  public static final Parcelable.Creator<SavedState> CREATOR = new CreatorFactory(14);

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    return "SavedState{" +
        "mAnchorPosition=" + this.anchorPosition +
        ", mAnchorOffset=" + this.anchorOffset +
        "}";
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.anchorPosition);
    dest.writeInt(this.anchorOffset);
  }
}
