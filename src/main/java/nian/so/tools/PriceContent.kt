package nian.so.tools

import d.Parcelize

/**
 * track is mutable and part of equals, so changing it alters hashCode.
 */
@Parcelize
data class PriceContent(
    val name: String,
    val price: String,
    var track: Boolean
)
