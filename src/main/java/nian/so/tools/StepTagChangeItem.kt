/*
 * Holds one step's content, time and tags; choose starts false.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class StepTagChangeItem(
    val id: Long,
    val index: Int,
    val content: String,
    val time: String,
    val tags: ArrayList<String>,
    val choose: Boolean = false
)
