/*
 * Holds a tag's index, name and counts; only `isSelected` can change after construction.
 */
package nian.so.progress

import androidx.annotation.Keep

@Keep
data class ProgressTagShow(
    val index: Long,
    val name: String,
    val dreamSize: Int,
    val count: Long,
    val total: Long,
    var isSelected: Boolean
)
