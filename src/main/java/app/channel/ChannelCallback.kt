package app.channel

import app.actions.ChatChannel
import nian.so.event.ChatChannelUpdateEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs once the chat channel list has reloaded. Kind 1 follows a deleted channel: the chat page is
 * told to fall back to the default channel (event type 2). Any other kind switches the chat page
 * to channel (event type 1).
 */
class ChannelCallback(private val kind: Int, private val channel: ChatChannel) : () -> Unit {
    override fun invoke() {
        val type = if (kind == 1) 2 else 1
        EventBus.getDefault().post(ChatChannelUpdateEvent(type, channel))
    }
}
