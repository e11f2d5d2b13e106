package nian.so.chattext

import d.DataModel

/**
 * Two items with equal content and type compare equal and hash alike.
 */
@DataModel
data class ChatTextItem(
    val content: String,
    val type: Int
)
