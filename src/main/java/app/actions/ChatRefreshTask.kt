/*
 * Refreshes a ChatSelectFragment in steps. The loader runs on the IO dispatcher, then the empty
 * label and both adapters are updated back on the calling context. After a half-second pause, the
 * step list scrolls to its last item.
 */
package app.actions

import nian.so.helper.gone
import nian.so.helper.visible
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.scrollToIndexHard

internal class ChatRefreshTask(private val fragment: ChatSelectFragment) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ChatItemLoader(fragment).load()
        }
        if (fragment.chatItems.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.chat_empty).visible()
        } else {
            fragment.requireView().findViewById<TextView>(R.id.chat_empty).gone()
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.dream_horizontal_view).adapter?.notifyDataSetChanged()
        fragment.getStepList().adapter?.notifyDataSetChanged()
        delay(500)
        // With zero or one item there is nothing to scroll to.
        if (fragment.chatItems.size > 1) {
            fragment.getStepList().scrollToIndexHard(fragment.chatItems.size - 1, 0)
        }
    }
}
