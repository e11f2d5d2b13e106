/*
 * Refreshes the header, reloads step clocks on IO, then refreshes the header again and swaps the
 * loaded clocks into the adapter.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新列表（协程版本）
 */
suspend fun refreshListCoroutine(fragment: BelmeTraFragment) {
    // The first header refresh runs on Main before loading starts.
    withContext(Dispatchers.Main) {
        fragment.refreshHeader()
    }

    withContext(Dispatchers.IO) {
        fragment.loadStepClocks()
    }

    // This runs back on the caller's dispatcher after loading completes.
    fragment.refreshHeader()
    // With no adapter, the loaded list is not shown.
    fragment.adapter?.apply {
        val mutableList = fragment.stepClocks
        @Suppress("UNCHECKED_CAST")
        (items as ArrayList<nian.so.clock.StepClockShow>).run {
            clear()
            addAll(mutableList)
        }
        notifyDataSetChanged()
    }
}
