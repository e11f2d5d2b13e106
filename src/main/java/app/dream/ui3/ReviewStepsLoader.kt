/*
 * Loads the shown steps for the fragment's date, keeps only one dream's steps when a dream is
 * chosen, sorts them and prepares each item's data. It then replaces the fragment's stepList on
 * the main thread.
 */
package app.dream.ui3

import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepWithDream
import nian.so.model.NianStore
import nian.so.model.queryAllShowStepWithDreams
import nian.so.model.useItemData
import nian.so.view.ReviewStepsFragment2

class ReviewStepsLoader(private val mFragment: ReviewStepsFragment2) {

    suspend fun load() {
        val sorted = mutableListOf<StepWithDream>()
        // The date is passed as both ends of the range, so one day is queried, and it must be
        // non-null or the !! throws.
        val data = NianStore.getInstance().queryAllShowStepWithDreams(mFragment.date!!, mFragment.date!!, 0L)

        // A dreamId of zero or less means steps from all dreams are kept.
        if (mFragment.dreamId > 0L) {
            val set = data.filter { it.dream.id == mFragment.dreamId }
            sorted.addAll(set)
        } else {
            sorted.addAll(data)
        }

        // With no steps, stepList is cleared, so the day lists nothing.
        if (sorted.isNotEmpty()) {
            val finalSort = sorted.sortedWith(StepComparator(2) as Comparator<StepWithDream>)

            val linkedList = LinkedList<StepWithDream>()

            finalSort.forEach {
                // Each item's data is prepared before the list reaches the fragment.
                useItemData(it)
                linkedList.add(it)
            }

            // The list is cleared and refilled on Main so the fragment's list is only touched
            // there.
            withContext(Dispatchers.Main) {
                mFragment.also {
                    it.stepList.clear()
                    it.stepList.addAll(linkedList)
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                mFragment.stepList.clear()
            }
        }
    }

}
