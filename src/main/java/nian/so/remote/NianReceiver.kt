/*
 * Receives a text broadcast and hands the text to insertStepCoroutine on an IO coroutine, using
 * the receiver's context. The intent must carry the DATA_TRANSFER action, a nian_receiver extra
 * above DEFAULT_INDEX, and a non-blank content extra. Any other intent returns without doing
 * anything.
 */
package nian.so.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.menu2.ListOrJsonSupplier
import app.menu2.insertStepCoroutine
import toast.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NianReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context == null) return
        // A missing intent or a missing extra both give -1, which then fails the check against
        // DEFAULT_INDEX (0).
        val receiverIndex = intent?.getIntExtra("nian_receiver", -1) ?: -1
        if (intent?.action == "nian.remote.DATA_TRANSFER" && receiverIndex > DEFAULT_INDEX) {
            val content = intent.getStringExtra("content") ?: return
            if (content.isBlank()) return
            CoroutineScope(Dispatchers.IO).launch {
                // targetIndex is fixed at -1, which is not above 0, so this branch always reads
                // the list from firstLazy and never the JSON string from secondLazy.
                val listOrJson = if (targetIndex > DEFAULT_INDEX) secondLazy.value else firstLazy.value
                insertStepCoroutine(context, content)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal val firstLazy = lazy { ListOrJsonSupplier.listFactory() as ArrayList<String> }
    internal val secondLazy = lazy { ListOrJsonSupplier.jsonFactory() as String }
    private val targetIndex = -1

    /** Tells the user, on the main thread, that the sent text is now a step. */
    internal fun notifyStepInserted() {
        ToastHelper.showToast(0, "已添加进展")
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
