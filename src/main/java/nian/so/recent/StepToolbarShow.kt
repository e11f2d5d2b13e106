package nian.so.recent

import d.a_2

/**
 * Both fields are var, so a type's show flag can be flipped in place.
 */
@a_2
data class StepToolbarShow(
        var type: Int,
        var show: Boolean
)
