package nian.so.progress

import d.a_2

/**
 * Two menus are equal only when every field, including the tags list, matches.
 */
@a_2
data class ProgressDreamMenu(
    val total: Long,
    val unit: String,
    val color: Int,
    val link: String,
    val showStyle: Boolean,
    val showBlock: Boolean,
    val desc: String,
    val hideMore: Boolean,
    @field:a_2 val tags: List<String>
)
