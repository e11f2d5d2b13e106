/*
 * Immutable record pairing an ItemOfCarton with two ids, two Longs and an Int.
 */
package nian.so.carton

import androidx.annotation.Keep

@Keep
data class ItemOfCartonShow(
    val pid: Long,
    val sid: Long,
    val ct: Long,
    val ut: Long,
    val s: Int,
    val i: ItemOfCarton
)
