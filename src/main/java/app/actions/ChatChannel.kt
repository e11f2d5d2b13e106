/*
 * Holds one chat channel's identity; INVALID_CHAT, with stepId -1, is the default.
 */
package app.actions

data class ChatChannel(
    val stepId: Long,
    val name: String,
    val uuid: String,
    val canDelete: Boolean,
) {
    companion object {
        val INVALID_CHAT = ChatChannel(-1L, "", "", false)
    }
}
