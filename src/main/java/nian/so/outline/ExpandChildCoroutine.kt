/*
 * Updates the child state of the item at position on the IO dispatcher, refreshing its shown title
 * only when updateItemChild returns true, then refreshes the list view.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExpandChildCoroutine(private val outline: DreamStepsOfOutlineA, private val position: Int, private val clearOpenOrClose: Boolean?) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            val entity0 = outline.data[position]
            if (outline.updateItemChild(position, clearOpenOrClose)) {
                outline.updateItemShowTitle(entity0)
            }
        }
        outline.updateListView()
    }

}
