/*
 * Layout params for items in a RecyclerView flex layout, built on b0_2 and exposing the same
 * FlexItem values as FlexItemLayoutParams. This class keeps no order field: getOrder returns a
 * constant, and writeToParcel starts at flexGrow, so its parcel holds fifteen values, one fewer
 * than FlexItemLayoutParams writes. Width, height and margins come from inherited fields, and both
 * constructors only pass through to the superclass.
 */
package flexbox;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.b0_2;

import common.CreatorFactory;

/**
 * Flexレイアウト内アイテムのレイアウトパラメータ。
 *
 */
public final class FlexItemRecyclerLayoutParams extends b0_2 implements FlexItem {
  public float flexGrow;

  public float flexShrink = 1.0f;

  public int alignSelf = -1;

  public float flexBasisPercent = -1.0f;

  public boolean wrapBefore;

  public int minWidth;

  public int minHeight;

  public int maxWidth = 16777215;

  public int maxHeight = 16777215;

  public static final Parcelable.Creator<FlexItemRecyclerLayoutParams> CREATOR = new CreatorFactory(13);

  @Override
  public final float getFlexGrow() {
    return this.flexGrow;
  }

  @Override
  public final float getFlexShrink() {
    return this.flexShrink;
  }

  @Override
  public final int getAlignSelf() {
    return this.alignSelf;
  }

  @Override
  public final int getWidth() {
    return this.width;
  }

  @Override
  public final int getHeight() {
    return this.height;
  }

  @Override
  public final int getMaxWidth() {
    return this.maxWidth;
  }

  @Override
  public final int getMaxHeight() {
    return this.maxHeight;
  }

  @Override
  public final int getMarginStart() {
    // Start maps to leftMargin and end to rightMargin, whatever the layout direction.
    return this.leftMargin;
  }

  @Override
  public final int getMarginEnd() {
    return this.rightMargin;
  }

  @Override
  public final int getMarginTop() {
    return this.topMargin;
  }

  @Override
  public final int getMarginBottom() {
    return this.bottomMargin;
  }

  @Override
  public final int getMinWidth() {
    return this.minWidth;
  }

  @Override
  public final int getMinHeight() {
    return this.minHeight;
  }

  @Override
  public final void setMinWidth(int minWidth) {
    this.minWidth = minWidth;
  }

  @Override
  public final void setMinHeight(int minHeight) {
    this.minHeight = minHeight;
  }

  @Override
  public final float getFlexBasisPercent() {
    return this.flexBasisPercent;
  }

  @Override
  public final int getOrder() {
    // Every item reports order 1, so no item is placed ahead of another because of its order
    // value.
    return 1;
  }

  @Override
  public final boolean isWrapBefore() {
    return this.wrapBefore;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Uses the same sequence as FlexItemLayoutParams without the leading order int: flex fields,
    // size limits, wrapBefore as one byte, margins in bottom, left, right, top order, then height
    // and width. Readers must follow the same order.
    dest.writeFloat(this.flexGrow);
    dest.writeFloat(this.flexShrink);
    dest.writeInt(this.alignSelf);
    dest.writeFloat(this.flexBasisPercent);
    dest.writeInt(this.minWidth);
    dest.writeInt(this.minHeight);
    dest.writeInt(this.maxWidth);
    dest.writeInt(this.maxHeight);
    dest.writeByte(this.wrapBefore ? (byte) 1 : (byte) 0);
    dest.writeInt(this.bottomMargin);
    dest.writeInt(this.leftMargin);
    dest.writeInt(this.rightMargin);
    dest.writeInt(this.topMargin);
    dest.writeInt(this.height);
    dest.writeInt(this.width);
  }

  /**
   * Flex attributes are not read here. The flex fields keep their defaults: shrink 1, align self
   * and basis percent -1 (unset), max width and height 16777215 (no limit), the rest 0 or false.
   */
  public FlexItemRecyclerLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FlexItemRecyclerLayoutParams(int width, int height) {
    super(width, height);
  }
}
