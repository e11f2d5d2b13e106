/*
 * Runs the style toggle on the IO dispatcher, then notifies the adapter once back in the caller's
 * context.
 */
package app.actions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.chattext.ChatTextShow

suspend fun ChatFragment.refreshChatListCoroutine(show: ChatTextShow) {
    withContext(Dispatchers.IO) {
        chatTextStyleUpdate(show)
    }
    recyclerView.adapter?.notifyDataSetChanged()
}
