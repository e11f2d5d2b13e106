package app.mood

import nian.so.mood.Mood

/**
 * colors holds packed ARGB color ints, as the ColorInt annotation marks.
 */
class MoodRecord(
    val id: Long,
    var mood: List<Mood>,
    var colors: List<@androidx.annotation.ColorInt Int>,
    val createdAt: Long
)
