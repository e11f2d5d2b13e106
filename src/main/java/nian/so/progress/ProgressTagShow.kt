package nian.so.progress

import d.a_2

/**
 * isSelected is mutable and part of equals/hashCode, so toggling it changes both.
 */
@a_2
data class ProgressTagShow(
    val index: Long,
    val name: String,
    val dreamSize: Int,
    val count: Long,
    val total: Long,
    var isSelected: Boolean
)
