/*
 * Combines an AudioFileEntity with a step id, step content, dream name and an exist flag.
 */
package nian.so.tools

import androidx.annotation.Keep
import nian.so.audio.AudioFileEntity

@Keep
data class MediaAudioShow(val stepId: Long, val stepContent: String, val dreamName: String, val exist: Boolean, val audio: AudioFileEntity)
