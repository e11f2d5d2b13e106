/*
 * A mutable record of one flex layout pass: the space still available, the current item and flex
 * line positions, the pixel offset, the scrolling values, and the item and layout directions.
 * toString leaves out infinite and stopFlag.
 */
package flexbox;

/**
 * レイアウト処理中の状態。
 */
public final class LayoutState {
  public int available;

  public int flexLinePosition;

  public int position;

  public int offset;

  public int scrollingOffset;

  public int lastScrollDelta;

  public int itemDirection;

  public int layoutDirection;

  public boolean infinite;

  public boolean stopFlag;

  @Override
  public final String toString() {
    return "LayoutState{" +
        "mAvailable=" + this.available +
        ", mFlexLinePosition=" + this.flexLinePosition +
        ", mPosition=" + this.position +
        ", mOffset=" + this.offset +
        ", mScrollingOffset=" + this.scrollingOffset +
        ", mLastScrollDelta=" + this.lastScrollDelta +
        ", mItemDirection=" + this.itemDirection +
        ", mLayoutDirection=" + this.layoutDirection +
        "}";
  }
}
