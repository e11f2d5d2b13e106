package app.actions

import app.util2.AppLogHelper
import com.bumptech.glide.e_2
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
    /**
     * Store writes run on the IO dispatcher; the event posts, toast and finish run on the caller's
     * context after the writes complete.
     */
    suspend fun run() {
        e_2.Y(fragment.getAnchorView())
        withContext(Dispatchers.IO) {
            ChatStepImporter(fragment, items, dreamId, deleteSource).run()
        }
        // The channel refresh is posted only when source steps were deleted.
        if (deleteSource) {
            EventBus.getDefault().post(ChatChannelUpdateEvent(0, fragment.selectedChat))
        }
        e_2.y(fragment.getAnchorView())
        if (fragment.hasDream()) {
            AppLogHelper.showToast(0, "已转移成功!")
            EventBus.getDefault().post(NianLongEvent(141))
        } else {
            AppLogHelper.showToast(0, "已导出成功!")
        }
        // The hosting activity closes after every run, in both branches.
        fragment.requireActivity().finish()
    }
}
