package nian.so.carton

import androidx.annotation.Keep

/**
 * Wraps one ItemOfCartonShow with two optional Long values, both null by default.
 */
@Keep
data class ItemOfAlert(
        val s: ItemOfCartonShow,
        val pE: Long? = null,
        val uE: Long? = null
)
