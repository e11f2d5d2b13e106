package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新列表（协程版本）
 */
suspend fun reloadListCoroutine(fragment: BelmeTraFragment) {
    // Loads on the IO dispatcher, then resumes on the caller's dispatcher for UI updates.
    withContext(Dispatchers.IO) {
        reloadStepClocks(fragment)
    }
    fragment.refreshHeader()
    fragment.adapter?.apply {
        val mutableList = fragment.stepClocks
        items.clear()
        items.addAll(mutableList)
        notifyDataSetChanged()
    }
}
