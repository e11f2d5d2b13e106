package nian.so.recent

import d.a_2
import nian.so.habit.DreamMenu
import nian.so.model.Dream

/**
 * The menu is var, so it can be replaced while the dream stays fixed.
 */
@a_2
data class DreamWithMenu(
        val dream: Dream,
        var menu: DreamMenu
)
