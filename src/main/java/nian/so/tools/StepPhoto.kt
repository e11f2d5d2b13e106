package nian.so.tools

import d.Parcelize

/**
 * Both fields have defaults, so StepPhoto() yields id -1.
 */
@Parcelize
data class StepPhoto(
    val id: Long = -1L,
    val path: String = ""
)
