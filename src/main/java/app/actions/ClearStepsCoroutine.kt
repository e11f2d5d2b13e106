/*
 * Deletes each of the fragment's steps from the store, then empties the list, redraws the adapter
 * and shows a toast.
 */
package app.actions

import nian.so.App
import nian.so.model.NianStore
import nian.so.model.deleteStep

suspend fun ClearStepsCoroutine(fragment: ChatFragment) {
    val items = fragment.items
    for (step in items) {
        val stepDao = NianStore.getInstance()
        deleteStep(stepDao, step.id)
    }
    fragment.items.clear()
    fragment.recyclerView.adapter?.notifyDataSetChanged()
    App.showToast(0, "已清空")
}
