/*
 * Immutable data class pairing an integer type with a ChatChannel; both fields take part in
 * equality.
 */
package nian.so.event

import app.actions.ChatChannel

data class ChatChannelUpdateEvent(val type: Int, val channel: ChatChannel) {}
