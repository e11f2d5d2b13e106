/*
 * Holds the attribute ids for card styling: the two platform minimum sizes, then the CardView
 * background, corner, elevation, overlap, compat-padding and content-padding attributes.
 */
package app.attr;

import androidx.cardview.R;

public abstract class ThemeAttrs {
    /**
     * Order is fixed, because a TypedArray obtained with this array returns values at these same
     * positions.
     */
    public static final int[] attrIds = {
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop
    };
}
