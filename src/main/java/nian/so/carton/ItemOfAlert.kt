package nian.so.carton

import annotations.Preserve

/**
 * pE and uE default to null, so only s is required.
 */
@Preserve
data class ItemOfAlert(
        val s: ItemOfCartonShow,
        val pE: Long? = null,
        val uE: Long? = null
)
