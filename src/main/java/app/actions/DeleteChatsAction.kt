package app.actions

import app.util.showToast
import com.bumptech.glide.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianLongEvent

internal class DeleteChatsAction(private val owner: ChatSelectFragment, private val chats: ArrayList<Any>) {
    suspend operator fun invoke() {
        // The anchor view is toggled around the deletion, which runs on IO. The toast, the event
        // and finish follow only after all deletes return.
        e_2.Y(ChatSelectFragment.getAnchorView(owner))
        withContext(Dispatchers.IO) { DeleteStepsAction(chats).invoke() }
        e_2.y(ChatSelectFragment.getAnchorView(owner))

        App.instance.showToast(0, "已删除成功!")
        F3.e_2.b().e(NianLongEvent(141))
        owner.requireActivity().finish()
    }
}
