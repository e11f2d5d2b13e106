/*
 * Runs the confirmed move or export. It reads the target dream's id and launches a ChatExportTask
 * in the owner fragment's coroutine scope, passing the selected lines and whether the source
 * should be deleted.
 */
package app.actions

import android.content.DialogInterface
import kotlinx.coroutines.launch
import nian.so.view.DreamSelected
import nian.so.chattext.ChatTextSelected

/**
 * action follows the menu mode: 0 moves, 1 cuts, and any other value copies. The export task deletes
 * the source for 0 and 1, and keeps it for copy.
 */
internal class ChatMoveDialogListener(private val owner: ChatSelectFragment, private val chats: ArrayList<Any>, private val selectedDream: DreamSelected, private val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        when (action) {
            0 -> {
                val chats = chats
                val dreamId = selectedDream.dream.id
                // A target dream without an id launches nothing, so confirming has no effect.
                if (dreamId != null) {
                    owner.launch { ChatExportTask(owner, true, chats as ArrayList<ChatTextSelected>, dreamId).run() }
                }
            }
            1 -> {
                val chats = chats
                val dreamId = selectedDream.dream.id
                if (dreamId != null) {
                    owner.launch { ChatExportTask(owner, true, chats as ArrayList<ChatTextSelected>, dreamId).run() }
                }
            }
            else -> {
                val chats = chats
                val dreamId = selectedDream.dream.id
                if (dreamId != null) {
                    // Every mode other than 0 or 1 ends here, including the copy button's 2.
                    owner.launch { ChatExportTask(owner, false, chats as ArrayList<ChatTextSelected>, dreamId).run() }
                }
            }
        }
    }
}
