/*
 * Runs a calendar load on the IO dispatcher and waits for it, then refreshes the owner's list
 * adapter and jumps to its last item.
 */
package app.dream.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.scrollToIndexHard

class ScrollToIndexAction(private val owner: BelmeTraFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, CalendarLoadCoroutine(owner))
        owner.recyclerView.adapter?.notifyDataSetChanged()
        // The index is read only after the load completes, so it counts newly loaded items; an
        // empty list gives -1.
        val index = owner.items.lastIndex
        owner.recyclerView.scrollToIndexHard(index, 0)
    }
}
