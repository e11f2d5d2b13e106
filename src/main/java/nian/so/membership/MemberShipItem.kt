/*
 * Holds eleven fields; g, h, i and k have defaults, so callers may omit them.
 */
package nian.so.membership

import androidx.annotation.Keep

@Keep
data class MemberShipItem(
    val a: String,
    val b: String,
    val c: Int,
    val d: String,
    val e: String,
    val f: String,
    val g: String = "",
    val h: String = "",
    val i: String = "",
    val j: Int,
    val k: Boolean = false
)
