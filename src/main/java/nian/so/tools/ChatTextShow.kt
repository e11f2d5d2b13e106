/*
 * Chat entry that adds an id and a Long time to content and type.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class ChatTextShow(
    val id:Long,
    val content: String,
    val type: Int,
    val time:Long
) {

}
