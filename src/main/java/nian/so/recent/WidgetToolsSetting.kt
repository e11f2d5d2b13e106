/*
 * Holds one on/off flag per widget tool. A default instance turns nine tools on and leaves
 * menstruation, mood and carton off.
 */
package nian.so.recent

import androidx.annotation.Keep

@Keep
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
