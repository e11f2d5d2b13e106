package nian.so.recent

import d.a_2

/**
 * Every flag defaults to true except menstruation, mood and carton, which start disabled.
 */
@a_2
data class WidgetToolsSetting(
    val calendar: Boolean = true,
    val habit: Boolean = true,
    val countdown: Boolean = true,
    val msgtext: Boolean = true,
    val music: Boolean = true,
    val file: Boolean = true,
    val search: Boolean = true,
    val reviews: Boolean = true,
    val progress: Boolean = true,
    val menstruation: Boolean = false,
    val mood: Boolean = false,
    val carton: Boolean = false
)
