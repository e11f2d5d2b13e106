/*
 * Immutable data class bundling an audio path, recording time, creation-time string, file-size
 * string and optional byte data, which may be null.
 */
package nian.so.event

data class AudioRecordedEvent(val audioPath: String,
                              val recordingTime: Long,
                              val createTime: String,
                              val fileSize: String,
                              val showData: ByteArray?)
