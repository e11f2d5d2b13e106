package nian.so.money

import annotations.Preserve
import nian.so.model.Dream

/**
 * Pairs a dream with a mutable selection flag, false by default.
 */
@Preserve
data class DreamSelectShow(
    val dream: Dream,
    var selected: Boolean = false
)
