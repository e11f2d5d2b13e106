/*
 * Image entry linked to an optional step and dream; name, path and type are fixed, while the rest
 * are var, so callers can change them in place.
 */
package nian.so.helper

import androidx.annotation.Keep
import nian.so.model.Dream
import nian.so.model.Step
import org.threeten.bp.LocalDateTime

@Keep
data class StepImage(
    val name: String,
    val path: String,
    val type: Int,
    var step: Step?,
    var dream: Dream?,
    var date: LocalDateTime,
    var size: String,
    var selected: Boolean,
    var imageHeight: Int
)
