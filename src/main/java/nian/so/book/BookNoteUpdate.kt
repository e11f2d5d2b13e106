/*
 * Event carrying a step id and its edited note content.
 */
package nian.so.book

data class BookNoteUpdate(val stepId: Long, val content: StepNoteContent)
