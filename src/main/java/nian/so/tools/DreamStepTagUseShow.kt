/*
 * Holds an id, a name and a list of twelve counts, all zero by default.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class DreamStepTagUseShow(val id: Long = 0L, val name: String, val use: List<Int> = (0..11).map { 0 })
