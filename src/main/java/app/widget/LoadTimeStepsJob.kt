/*
 * Refills the activity's items list from NianStore. The query runs on Dispatchers.IO, and the list
 * is edited on the caller's context.
 */
package app.widget

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryAllShowTimeStep2
import nian.so.view.widget.WidgetOfTimeConfigActivity

internal class LoadTimeStepsJob(private val activity: WidgetOfTimeConfigActivity) {
    suspend fun run(): Boolean {
        val findData = try {
            // 重新拉取数据
            withContext(Dispatchers.IO) { NianStore.getInstance().queryAllShowTimeStep2() }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception the result is null, so items ends up empty rather than keeping old
            // entries; run still returns true.
            null
        }

        activity.items.apply {
            clear()
            if (findData != null) {
                addAll(findData)
            }
        }
        return true
    }
}
