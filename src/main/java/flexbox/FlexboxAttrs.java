/*
 * Holds the style attribute id arrays for the flex container (twelve ids) and for flex items (ten
 * ids), each sorted by attribute name. Values read through a TypedArray built from these arrays
 * are indexed by position, so inserting an entry shifts every later index.
 */
package flexbox;

import com.google.android.flexbox.R;

/**
 * スタイル属性の ID 配列。
 */
public abstract class FlexboxAttrs {
  public static final int[] flexboxLayoutAttrs = {R.attr.alignContent, R.attr.alignItems, R.attr.dividerDrawable,
      R.attr.dividerDrawableHorizontal, R.attr.dividerDrawableVertical, R.attr.flexDirection, R.attr.flexWrap,
      R.attr.justifyContent, R.attr.maxLine, R.attr.showDivider, R.attr.showDividerHorizontal,
      R.attr.showDividerVertical};

  public static final int[] flexItemAttrs = {R.attr.layout_alignSelf, R.attr.layout_flexBasisPercent,
      R.attr.layout_flexGrow, R.attr.layout_flexShrink, R.attr.layout_maxHeight, R.attr.layout_maxWidth,
      R.attr.layout_minHeight, R.attr.layout_minWidth, R.attr.layout_order, R.attr.layout_wrapBefore};
}
