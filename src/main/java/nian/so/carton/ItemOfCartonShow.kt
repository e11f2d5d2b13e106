package nian.so.carton

import d.DataModel

/**
 * Wraps one ItemOfCarton; equality compares it together with all five numeric fields.
 */
@DataModel
data class ItemOfCartonShow(
    val pid: Long,
    val sid: Long,
    val ct: Long,
    val ut: Long,
    val s: Int,
    val i: ItemOfCarton
)
