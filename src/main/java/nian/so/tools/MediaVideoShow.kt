package nian.so.tools

import d.Parcelize
import nian.so.view.VideoItem

/**
 * Equality and copy() cover all five fields, including the nested video item.
 */
@Parcelize
data class MediaVideoShow(
    val stepId: Long,
    val stepContent: String,
    val dreamName: String,
    val video: VideoItem,
    val time: String
)
