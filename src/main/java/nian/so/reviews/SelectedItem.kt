/*
 * Selectable id-and-text entry, separate from the fragment's float-valued nested SelectedItem.
 */
package nian.so.reviews

import androidx.annotation.Keep

@Keep
data class SelectedItem(val id: Long, val value: String, var selected: Boolean)
