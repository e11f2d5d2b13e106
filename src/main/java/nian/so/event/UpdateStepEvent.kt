/*
 * Immutable message holding one Long id; data class equality and hashing compare only that id.
 */
package nian.so.event

data class UpdateStepEvent(val id: Long)
