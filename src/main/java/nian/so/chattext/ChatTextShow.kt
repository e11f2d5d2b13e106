/*
 * Immutable chat text entry holding an id, content, Int type and Long time.
 */
package nian.so.chattext

import androidx.annotation.Keep

@Keep
data class ChatTextShow(
    val id: Long,
    val content: String,
    val type: Int,
    val time: Long
)
