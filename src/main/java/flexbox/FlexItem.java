/*
 * Declares the per-item values a flex layout reads: grow and shrink factors, self alignment, size
 * limits, margins, basis percent, order and the wrap flag, plus setters for the two minimum sizes.
 * It extends Parcelable so these settings can be written to a Parcel.
 */
package flexbox;

import android.os.Parcelable;

/**
 * アイテムのレイアウトパラメーターを定義するインターフェース。
 */
public interface FlexItem extends Parcelable {
  float getFlexGrow();

  float getFlexShrink();

  int getAlignSelf();

  int getWidth();

  int getHeight();

  int getMaxWidth();

  int getMaxHeight();

  int getMarginStart();

  int getMarginEnd();

  int getMarginTop();

  int getMarginBottom();

  int getMinWidth();

  int getMinHeight();

  void setMinHeight(int minHeight);

  void setMinWidth(int minWidth);

  float getFlexBasisPercent();

  int getOrder();

  boolean isWrapBefore();
}
