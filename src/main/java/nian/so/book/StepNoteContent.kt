/*
 * Holds a note's title and info text, both empty by default.
 */
package nian.so.book

data class StepNoteContent(val title: String = "", val info: String = "")
