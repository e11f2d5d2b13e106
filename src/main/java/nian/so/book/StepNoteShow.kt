/*
 * Data holder for one step note shown at a list position.
 */
package nian.so.book

data class StepNoteShow(
    val id: Long,
    val type: Int,
    val position: Long,
    val content: StepNoteContent
)
