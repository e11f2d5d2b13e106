/*
 * Deletes the given chat lines on the IO dispatcher while the owner's anchor view is shown. It
 * then shows a success toast, posts NianLongEvent(141) and finishes the host activity.
 */
package app.actions

import nian.so.helper.gone
import nian.so.helper.visible
import app.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianLongEvent

internal class DeleteChatsAction(private val owner: ChatSelectFragment, private val chats: ArrayList<Any>) {
    suspend operator fun invoke() {
        ChatSelectFragment.getAnchorView(owner).visible()
        // Only the deletion leaves the caller's thread. If it throws, the anchor stays visible.
        withContext(Dispatchers.IO) { DeleteStepsAction(chats).invoke() }
        ChatSelectFragment.getAnchorView(owner).gone()

        App.instance.showToast(0, "已删除成功!")
        org.greenrobot.eventbus.EventBus.getDefault().post(NianLongEvent(141))
        owner.requireActivity().finish()
    }
}
