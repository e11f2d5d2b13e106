/*
 * Holds a dream's settings: total and unit, color, link, description, display flags and tags.
 */
package nian.so.progress

import androidx.annotation.Keep

@Keep
data class ProgressDreamMenu(
    val total: Long,
    val unit: String,
    val color: Int,
    val link: String,
    val showStyle: Boolean,
    val showBlock: Boolean,
    val desc: String,
    val hideMore: Boolean,
    @field:Keep val tags: List<String>
)
