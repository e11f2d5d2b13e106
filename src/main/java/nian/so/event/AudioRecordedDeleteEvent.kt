/*
 * Immutable data class carrying one audio file path; equality compares only that path.
 */
package nian.so.event

data class AudioRecordedDeleteEvent(val audioPath: String)
