/*
 * Loads all dreams on the IO dispatcher, then, back on the caller's context, adds each eligible
 * one to the activity's dreamItems as unselected and refreshes the adapter.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.DreamMergePartActivity
import nian.so.view.DreamSelected

class DreamMergeLoadCoroutine(private val activity: DreamMergePartActivity) {

    suspend fun run() {
        val list = withContext(Dispatchers.IO) {
            DreamListLoader2(activity).load()
        }
        for (item in list) {
            if (item.id == activity.dreamId) {
                continue
            }
            if (item.tags == "todo") {
                continue
            }
            activity.dreamItems.add(DreamSelected(item, false))
        }
        if (activity.dreamItems.size == 0) {
            // The warning is not shown in text mode.
            if (!activity.isTextMode) {
                AppLogHelper.showToast(0, "需要创建更多的记本才能转移!")
            }
        }
        activity.rvAdapter.notifyDataSetChanged()
    }
}
