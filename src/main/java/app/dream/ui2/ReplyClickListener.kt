/*
 * Click handler for a reply row; both kinds pass the reply's stepId to the adapter's noSelection
 * callback.
 */
package app.dream.ui2

import android.view.View
import nian.so.tools.MainReplyItem

class ReplyClickListener(
    private val fragment: ReplyAdapter,
    private val item: MainReplyItem,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // noSelection must hold a (Long) -> Unit, or the cast throws ClassCastException.
            0 -> {
                val owner = fragment
                val reply = item
                (owner.noSelection as (Long) -> Unit).invoke(reply.stepId)
            }
            else -> {
                val owner = fragment
                val reply = item
                (owner.noSelection as (Long) -> Unit).invoke(reply.stepId)
            }
        }
    }

}
