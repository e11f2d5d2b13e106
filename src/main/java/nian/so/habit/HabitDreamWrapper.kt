package nian.so.habit

import d.a_2
import nian.so.model.Dream

/**
 * type and tag have defaults, so only dream and menu are required.
 */
@a_2
data class HabitDreamWrapper(
    val type: Int = 0,
    val dream: Dream,
    val menu: DreamMenu,
    val tag: String = ""
)
