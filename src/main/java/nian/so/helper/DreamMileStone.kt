package nian.so.helper

import annotations.DataModel

/**
 * Four Long counters for a dream: days, count, length and images.
 */
@DataModel
data class DreamMileStone(
    val days: Long,
    val count: Long,
    val length: Long,
    val images: Long,
)
