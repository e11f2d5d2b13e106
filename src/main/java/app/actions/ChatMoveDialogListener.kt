package app.actions

import android.content.DialogInterface
import kotlinx.coroutines.launch
import nian.so.view.DreamSelected

/**
 * action follows the menu mode: 0 moves, 1 cuts, and any other value copies. LaunchLambda gets
 * true for 0 and 1, and false for copy.
 */
internal class ChatMoveDialogListener(private val owner: ChatSelectFragment, private val chats: ArrayList<Any>, private val selectedDream: DreamSelected, private val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        when (action) {
            0 -> {
                val chats = chats
                val dreamId = selectedDream.dream.id
                // A dream without an id does nothing, and the dialog just closes.
                if (dreamId != null) {
                    owner.launch(block = LaunchLambda(owner, null, dreamId, chats, true))
                }
            }
            1 -> {
                val chats = chats
                val dreamId = selectedDream.dream.id
                if (dreamId != null) {
                    owner.launch(block = LaunchLambda(owner, null, dreamId, chats, true))
                }
            }
            else -> {
                val chats = chats
                val dreamId = selectedDream.dream.id
                if (dreamId != null) {
                    owner.launch(block = LaunchLambda(owner, null, dreamId, chats, false))
                }
            }
        }
    }
}
