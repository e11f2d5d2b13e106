package app.dream.ui2

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.helper.getPriceItem
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

/**
 * Flips the track flag of the price item at [index], both in its stored step and in the
 * in-memory list, then refreshes the list.
 */
internal suspend fun PriceListFragment.toggleTrack(index: Int) {
    // The stored step is read and written off the main thread; only the toast hops back to Main.
    withContext(Dispatchers.IO) {
        val stepId = priceItems[index].id
        val step = NianStore.getInstance().queryStepById(stepId)
        if (step != null) {
            val now = System.currentTimeMillis() / 1000
            val priceContent = step.content.getPriceItem()
            // The toast reads the flag before it is flipped, so it names the action being taken
            // rather than the old state.
            withContext(Dispatchers.Main) {
                AppLogHelper.showToast(0, if (priceContent.track) "取消追踪" else "开始追踪")
            }
            priceContent.track = !priceContent.track
            step.updateAt = now
            step.content = GsonHelper.getInstance().toJson(priceContent)
            NianStore.getInstance().updateStep(step)
        }
        // The in-memory flag flips even when no stored step was found, for every entry with this
        // id.
        priceItems.forEach {
            if (it.id == stepId) {
                it.track = !it.track
            }
        }
    }
    recyclerView.adapter?.notifyDataSetChanged()
}
