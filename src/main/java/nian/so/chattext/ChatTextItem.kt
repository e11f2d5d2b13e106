/*
 * Immutable pair of text content and an Int type, kept from code shrinking.
 */
package nian.so.chattext

import androidx.annotation.Keep

@Keep
data class ChatTextItem(
    val content: String,
    val type: Int
)
