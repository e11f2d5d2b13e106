/*
 * Rebuilds DateListFragment's date list. On the IO dispatcher it loads every progress-type dream
 * and its steps, pairs each step with its dream and parsed menu, and keeps steps created on the
 * same month and day as the fragment's current date. It then replaces f.dates and notifies the
 * adapter after leaving IO.
 */
package progress.ui

import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.helper.sameMonthAndDay
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllDreamByType
import nian.so.model.queryStepByDreamId
import nian.so.progress.ProgressDream
import nian.so.progress.ProgressDreamMenu
import nian.so.progress.ProgressSearchItem

class RefreshSearchResults(
    private val f: DateListFragment
) {
    suspend operator fun invoke() {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            // Without a current date, dates is left unchanged, but the adapter is still notified.
            val date = f.currentDate ?: return@withContext
            // reading the value initialises the lazy view model
            f.viewModel
            val dreams = NianStore.getInstance().queryAllDreamByType("progress")

            val q = mutableMapOf<Long, ProgressDream>()
            val stepList = mutableListOf<Step>()
            dreams.map {
                val menu = GsonHelper.getInstance().fromJson(it.sExt2, ProgressDreamMenu::class.java)!!
                q[it.id] = ProgressDream(it, menu)
                stepList.addAll(NianStore.getInstance().queryStepByDreamId(it.id, true, false))
            }

            stepList.map {
                // The !! lookup holds because every step was loaded from a dream that was just
                // added to q.
                ProgressSearchItem(it.id.toLong(), q[it.dreamId]!!, it)
            }.filter {
                it.step.createAt.timeToLocalDate1000().sameMonthAndDay(date)
            }.also {
                f.dates.clear()
                f.dates.addAll(it)
            }
        }

        f.recycler.adapter?.notifyDataSetChanged()
    }
}
