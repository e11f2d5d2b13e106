/*
 * Immutable outline row: id, level, position, text and selection flag.
 */
package nian.so.book

data class BookOutlineBody(
    val id: Long,
    val maxLevel: Int,
    val position: Long,
    val content: String,
    val selected: Boolean
)
