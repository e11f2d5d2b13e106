/*
 * Holds the anchor a FlexboxLayoutManager uses during layout: an adapter position, a flex line
 * index, a pixel coordinate and whether layout runs from the end. reset sets the anchor back to
 * sentinel values and works out layoutFromEnd again from the manager's fields. assignCoordinate
 * then derives coordinate from the manager's state. Both methods are static and change only the
 * instance passed in.
 */
package flexbox;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * レイアウトのアンカー位置に関する情報。
 */
public final class AnchorInfo {
  public int position;

  public int flexLinePosition;

  public int coordinate;

  public int perpendicularCoordinate;

  public final FlexboxLayoutManager layoutManager;

  public boolean layoutFromEnd;

  public boolean valid;

  public boolean assignedFromSavedState;

  public static void assignCoordinate(AnchorInfo anchorInfo) {
    FlexboxLayoutManager layoutManager = anchorInfo.layoutManager;
    // When j() is false and w is set, the start-side coordinate is taken as q minus the value used
    // in the other branch. The end-side value is the same in both branches.
    if (!layoutManager.j() && layoutManager.w) {
      anchorInfo.coordinate = anchorInfo.layoutFromEnd
          ? layoutManager.E.g()
          : (layoutManager.q - layoutManager.E.j());
    } else {
      anchorInfo.coordinate = anchorInfo.layoutFromEnd
          ? layoutManager.E.g()
          : layoutManager.E.j();
    }
  }

  public static void reset(AnchorInfo anchorInfo) {
    // The positions of -1 and the coordinate of Integer.MIN_VALUE mark the anchor as unset until
    // it is assigned again.
    anchorInfo.position = -1;
    anchorInfo.flexLinePosition = -1;
    anchorInfo.coordinate = Integer.MIN_VALUE;
    anchorInfo.valid = false;
    anchorInfo.assignedFromSavedState = false;

    FlexboxLayoutManager layoutManager;
    boolean defaultValue = false;
    // layoutFromEnd becomes true only when t is 2, or when t is 0 and s is 1 (if j() holds) or s
    // is 3 (if it does not); every other case gives false.
    if ((layoutManager = anchorInfo.layoutManager).j()) {
      if (layoutManager.t == 0) {
        anchorInfo.layoutFromEnd = (layoutManager.s == 1) ? true : defaultValue;
      } else {
        anchorInfo.layoutFromEnd = (layoutManager.t == 2) ? true : defaultValue;
      }
    } else {
      if (layoutManager.t == 0) {
        anchorInfo.layoutFromEnd = (layoutManager.s == 3) ? true : defaultValue;
      } else {
        anchorInfo.layoutFromEnd = (layoutManager.t == 2) ? true : defaultValue;
      }
    }
  }

  public AnchorInfo(FlexboxLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    // perpendicularCoordinate starts at 0, and reset leaves it unchanged.
    this.perpendicularCoordinate = 0;
  }

  @Override
  public final String toString() {
    return "AnchorInfo{" +
        "mPosition=" + this.position +
        ", mFlexLinePosition=" + this.flexLinePosition +
        ", mCoordinate=" + this.coordinate +
        ", mPerpendicularCoordinate=" + this.perpendicularCoordinate +
        ", mLayoutFromEnd=" + this.layoutFromEnd +
        ", mValid=" + this.valid +
        ", mAssignedFromSavedState=" + this.assignedFromSavedState +
        "}";
  }
}
