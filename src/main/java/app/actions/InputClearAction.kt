/*
 * Performs one of two actions on a ChatListFragment, depending on type.
 */
package app.actions

import sa.nian.so.R
import android.widget.EditText
import nian.so.event.ChatChannelUpdateEvent

class InputClearAction(val owner: ChatListFragment, val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Type 0 empties the content field, republishes the current group as update type 1 and
        // returns Unit. Any other type returns the stepId argument, or -1 when it is absent.
        return if (type == 0) {
            owner.requireView().findViewById<EditText>(R.id.content).setText("")
            val channelUpdateEvent =
                ChatChannelUpdateEvent(1, owner.currentGroup)
            owner.store.onNext(channelUpdateEvent)
            Unit
        } else {
            owner.arguments?.getLong("stepId", -1L) ?: -1L
        }
    }
}
