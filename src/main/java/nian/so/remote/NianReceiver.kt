package nian.so.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.menu2.ListOrJsonSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NianReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context == null) return
        val receiverIndex = intent?.getIntExtra("nian_receiver", -1) ?: -1
        if (intent?.action == "nian.remote.DATA_TRANSFER" && receiverIndex > DEFAULT_INDEX) {
            val content = intent.getStringExtra("content") ?: return
            if (content.isBlank()) return
            CoroutineScope(Dispatchers.IO).launch {
                val listOrJson = if (targetIndex > DEFAULT_INDEX) secondLazy.value else firstLazy.value
                listOrJson.insertStepCoroutineNew(context, content)
            }
        }
    }

    private val firstLazy = lazy { ListOrJsonSupplier.listFactory() }
    private val secondLazy = lazy { ListOrJsonSupplier.jsonFactory() }
    private val targetIndex = -1

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
