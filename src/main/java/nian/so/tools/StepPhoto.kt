/*
 * Pairs an id with a path; by default the id is -1.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class StepPhoto(
    val id: Long = -1L,
    val path: String = ""
)
