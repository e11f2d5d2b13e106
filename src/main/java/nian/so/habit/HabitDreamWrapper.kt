/*
 * Bundles a Dream with its DreamMenu, plus a type code that defaults to 0 and an optional tag.
 */
package nian.so.habit

import androidx.annotation.Keep
import nian.so.model.Dream

@Keep
data class HabitDreamWrapper(
    val type: Int = 0,
    val dream: Dream,
    val menu: DreamMenu,
    val tag: String = ""
)
