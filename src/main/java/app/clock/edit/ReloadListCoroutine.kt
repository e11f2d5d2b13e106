/*
 * Reloads step clocks on IO, then refreshes the header and swaps the new clocks into the adapter's
 * list.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.clock.StepClockShow

/**
 * 刷新列表（协程版本）
 */
suspend fun reloadListCoroutine(fragment: BelmeTraFragment) {
    withContext(Dispatchers.IO) {
        fragment.loadStepClocks()
    }
    fragment.refreshHeader()
    fragment.adapter?.apply {
        val mutableList = fragment.stepClocks
        @Suppress("UNCHECKED_CAST")
        (items as ArrayList<StepClockShow>).run {
            // Clearing and refilling keeps the adapter's own list instance.
            clear()
            addAll(mutableList)
        }
        // A full redraw, since every item may have changed.
        notifyDataSetChanged()
    }
}
