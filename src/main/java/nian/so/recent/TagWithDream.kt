/*
 * Links a DreamTag to a mutable list of dream ids.
 */
package nian.so.recent

import androidx.annotation.Keep

@Keep
data class TagWithDream(val dreamTag: DreamTag, val dreamIds: MutableList<Long>)
