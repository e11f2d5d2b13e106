package nian.so.carton

import annotations.Preserve

/**
 * Single-property data class, so equality and hashCode depend only on n.
 */
@Preserve
data class Carton(
        val n: String
)
