package nian.so.chattext

import d.DataModel

/**
 * Adds id and time to ChatTextItem's fields; none has a default, so all four are required.
 */
@DataModel
data class ChatTextShow(
    val id: Long,
    val content: String,
    val type: Int,
    val time: Long
)
