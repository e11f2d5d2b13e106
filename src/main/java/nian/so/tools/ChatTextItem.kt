/*
 * Immutable value pairing a chat text with an integer type code.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class ChatTextItem(
    val content: String,
    val type: Int,
) {

}
