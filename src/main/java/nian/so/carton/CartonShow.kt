package nian.so.carton

import annotations.Preserve

/**
 * Equality compares all four fields, so matching ids alone don't make instances equal.
 */
@Preserve
data class CartonShow(
        val id: Long,
        val n: String,
        val s: Boolean,
        val l: Long
)
