/*
 * Holds one step's video with its content, dream name and time.
 */
package nian.so.tools

import androidx.annotation.Keep
import nian.so.view.VideoItem

@Keep
data class MediaVideoShow(
    val stepId: Long,
    val stepContent: String,
    val dreamName: String,
    val video: VideoItem,
    val time: String
)
