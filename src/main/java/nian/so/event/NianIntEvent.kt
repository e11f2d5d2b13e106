package nian.so.event

import annotations.Parcelize

/**
 * Value defaults to 0, which also yields a no-argument constructor on the JVM.
 */
@Parcelize
data class NianIntEvent(
    val value: Int = 0
)
