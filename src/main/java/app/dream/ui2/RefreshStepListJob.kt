/*
 * Rebuilds changeItems from the steps stored under the dream id held in stepId, then refreshes the
 * list and the selected count.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryStepByDreamId
import nian.so.tools.StepTagChangeItem

suspend fun StepTagFragment.refreshStepListJob() {
    withContext(Dispatchers.IO) {
        val store = NianStore.getInstance()
        val dreamId = stepId
        val steps = store.queryStepByDreamId(dreamId)
        val result = steps.mapIndexed { index, step ->
            val id = step.id
            // Each item carries the step's list index, its content, its creation time formatted
            // with dfYYYYMMDDHHMMSS and the tags from its step menu.
            StepTagChangeItem(id.toLong(), index, step.content, dfYYYYMMDDHHMMSS.format(step.createAt.timeToLocalDateTime1000()), step.getStepMenu().tags)
        }
        changeItems.clear()
        changeItems.addAll(result)
    }
    // The refresh runs after the IO block ends, so the adapter and the count both see the fully
    // replaced list.
    findRecyclerView().adapter?.notifyDataSetChanged()
    updateSelectedCount()
}
