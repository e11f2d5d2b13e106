/*
 * Month number with a mutable flag, so selection can change in place.
 */
package nian.so.view

import androidx.annotation.Keep

@Keep
data class MonthItem(val month: Int, var selected: Boolean)
