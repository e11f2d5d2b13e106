/*
 * Event from list rows: a position or step id plus an action code.
 */
package nian.so.book

data class BookNoteClick(val position: Long, val type: Int)
