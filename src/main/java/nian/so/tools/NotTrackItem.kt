/*
 * Toggles an item's track flag in its stored step's JSON and in the in-memory list, toasting on
 * the main thread first. The stored step changes only if it exists; the list flip always runs.
 */
package nian.so.tools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.getPriceItem
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

suspend fun notTrackItem(data: MutableList<PriceItem>, position: Int) {
    // The id is taken before suspending, and the list is later matched by id, not position.
    val id = data[position].id

    val step = NianStore.getInstance().queryStepById(id)
    if (step != null) {
        val now = System.currentTimeMillis() / 1000
        val content = step.content.getPriceItem()

        withContext(Dispatchers.Main) {
            // The toast reflects the new state: a tracked item reports it is now excluded.
            if (content.track) {
                App.toast("不参与计算")
            } else {
                App.toast("参与计算")
            }
        }

        content.track = !content.track
        step.updateAt = now
        step.content = GsonHelper.instance.toJson(content)
        NianStore.getInstance().updateStep(step)
    }

    // Every entry with this id is flipped.
    data.forEach {
        if (it.id == id) {
            it.track = !it.track
        }
    }
}
