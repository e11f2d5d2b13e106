/*
 * Pairs a dream with its menu; the menu can be reassigned.
 */
package nian.so.recent

import androidx.annotation.Keep
import nian.so.habit.DreamMenu
import nian.so.model.Dream

@Keep
data class DreamWithMenu(
        val dream: Dream,
        var menu: DreamMenu
)
