/*
 * Runs a chat export or transfer: it shows the anchor view, runs ChatStepImporter on the IO
 * dispatcher, and then, back on the caller's context, posts update events, hides the anchor, shows
 * a toast and finishes the host activity.
 */
package app.actions

import nian.so.helper.gone
import nian.so.helper.visible
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.chattext.ChatTextSelected
import nian.so.event.ChatChannelUpdateEvent
import nian.so.event.NianLongEvent
import org.greenrobot.eventbus.EventBus

class ChatExportTask(
    private val fragment: ChatSelectFragment,
    private val deleteSource: Boolean,
    private val items: ArrayList<ChatTextSelected>,
    private val dreamId: Long?,
) {
    suspend fun run() {
        ChatSelectFragment.getAnchorView(fragment).visible()
        withContext(Dispatchers.IO) {
            ChatStepImporter(fragment, items, dreamId, deleteSource).run()
        }
        // The channel update is posted only when the run was asked to delete source steps.
        if (deleteSource) {
            EventBus.getDefault().post(ChatChannelUpdateEvent(0, fragment.selectedChat))
        }
        ChatSelectFragment.getAnchorView(fragment).gone()
        if (fragment.hasDream()) {
            AppLogHelper.showToast(0, "已转移成功!")
            EventBus.getDefault().post(NianLongEvent(141))
        } else {
            AppLogHelper.showToast(0, "已导出成功!")
        }
        fragment.requireActivity().finish()
    }
}
