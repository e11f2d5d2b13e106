/*
 * Immutable pet record; every field has a default, so it can be built with no arguments.
 */
package nian.so.compose

import androidx.annotation.Keep

@Keep
data class PetShow(
    val name: String = "",
    val desc: String = "",
    val img: Int = 0,
    val levelPath1: String = "",
    val levelPath2: String = "",
    val levelPath3: String = ""
)
