/*
 * Bundles a dream with its parsed menu, resolved colour, tag name and icon resource.
 */
package nian.so.recent

import androidx.annotation.Keep
import nian.so.habit.DreamMenu
import nian.so.model.Dream

@Keep
data class DreamColor(
    val id: Long,
    val type: Int,

    val dream: Dream,
    val menu: DreamMenu,
    val colorStr: String,
    val color: Int,

    val tags: String = "",
    val res: Int = 0

)
