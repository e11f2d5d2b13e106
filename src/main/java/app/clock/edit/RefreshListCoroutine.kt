package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新列表（协程版本）
 */
suspend fun refreshListCoroutine(fragment: BelmeTraFragment) {
    // Header loads on the main thread first; step clocks then load on IO.
    withContext(Dispatchers.Main) {
        loadHeader(fragment)
    }

    withContext(Dispatchers.IO) {
        loadStepClocks(fragment)
    }

    fragment.refreshHeader()
    fragment.adapter?.apply {
        val mutableList = fragment.stepClocks
        items.clear()
        items.addAll(mutableList)
        notifyDataSetChanged()
    }
}
