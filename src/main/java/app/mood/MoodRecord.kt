package app.mood

/**
 * colors holds packed ARGB color ints.
 */
class MoodRecord(
    val id: Long,
    var moods: List<Int>,
    var colors: List<Int>,
    val createdAt: Long
) {
    // On the mood home page the id is the day offset from today.
    val day: Long get() = id
}
