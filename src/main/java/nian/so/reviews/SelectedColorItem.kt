/*
 * Selectable entry pairing an id and text value with an int colour.
 */
package nian.so.reviews

import androidx.annotation.Keep

@Keep
data class SelectedColorItem(val id: Long, val value: String, val color: Int, var selected: Boolean)
