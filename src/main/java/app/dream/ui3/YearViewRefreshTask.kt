/*
 * Reloads a DreamStepsDayFragment: YearStepsLoader runs on the IO dispatcher, then on the calling
 * context the empty-state title is set or hidden, the progress bar is hidden and the adapter is
 * refreshed.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class YearViewRefreshTask(private val owner: DreamStepsDayFragment) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            YearStepsLoader(owner).run()
        }
        if (owner.stepList.isEmpty()) {
            // The empty message depends on the date: a future date, today and a past date each get
            // their own hint.
            owner.titleText?.text = when {
                owner.currentDate.isAfter(owner.todayDate) -> "\n\n 未来可期"
                owner.currentDate == owner.todayDate -> "\n\n nothing!\n试试发布一条进展"
                else -> "\n\n nothing!\n试试设置里的「补录进展」"
            }
            owner.titleText?.visibility = View.VISIBLE
        } else {
            owner.titleText?.visibility = View.GONE
        }
        owner.progressBar?.visibility = View.GONE
        owner.recyclerView?.adapter?.notifyDataSetChanged()
    }
}
