/*
 * Records one line of a flex layout: its main and cross sizes, the range of item indexes it
 * covers, the grow and shrink weights, and a bounding box that grows view by view. The bounds
 * start inverted, with left and top at Integer.MAX_VALUE and right and bottom at
 * Integer.MIN_VALUE, so the first extendBounds call replaces them outright.
 */
package flexbox;

import android.view.View;

import java.util.ArrayList;

/**
 * アイテムのレイアウトに使用する情報を含む。
 **/
public final class FlexLine {
  public int mainSize;

  public int crossSize;

  public int firstIndex;

  public int lastIndex;

  public int itemCount;

  public float totalWeight;

  public int itemsInLine;

  public int left;

  public int top;

  public int right;

  public int bottom;

  public int maxBaseline;

  public boolean isLastLine;

  public float totalShrink;

  public int startIndex;

  public int endIndex;

  public boolean isWrapLine;

  public final ArrayList items = new ArrayList<>();

  public final int getSize() {
    // For example, startIndex 3 and endIndex 7 give 4.
    return endIndex - startIndex;
  }

  public FlexLine() {
    this.left = Integer.MAX_VALUE;
    this.top = Integer.MAX_VALUE;
    this.right = Integer.MIN_VALUE;
    this.bottom = Integer.MIN_VALUE;
  }

  public final void extendBounds(View v, int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
    // The view's layout params must implement FlexItem, otherwise this cast throws
    // ClassCastException.
    FlexItem lp = (FlexItem) v.getLayoutParams();
    // Margin and padding push the box outward: a view at left 50 with start margin 8 and
    // paddingStart 4 lowers left to at most 38.
    this.left = Math.min(this.left, v.getLeft() - lp.getMarginStart() - paddingStart);
    this.top = Math.min(this.top, v.getTop() - lp.getMarginTop() - paddingTop);
    this.right = Math.max(this.right, v.getRight() + lp.getMarginEnd() + paddingEnd);
    this.bottom = Math.max(this.bottom, v.getBottom() + lp.getMarginBottom() + paddingBottom);
  }
}
