package nian.so.mood

/**
 * One mood entry, stored as the JSON content of a type 722 step: its level (m), a note (i) and a
 * tag (t).
 */
data class Mood(
    val m: Int,
    val i: String,
    val t: String
)
