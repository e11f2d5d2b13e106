/*
 * Immutable tag record; id, selected and count default to 0, false and 0.
 */
package nian.so.carton

import androidx.annotation.Keep

@Keep
data class TagUseShow(
    val id: Long = 0,
    val name: String,
    val selected: Boolean = false,
    val count: Int = 0
)
