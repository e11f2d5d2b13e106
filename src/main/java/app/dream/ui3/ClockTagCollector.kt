/*
 * Rebuilds owner.pendingItems from the steps of all "clock" and normal dreams, keeping each step
 * whose menu tags contain owner.tagName as an exact element.
 */
package app.dream.ui3

import nian.so.helper.StepWithDream
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamByType
import nian.so.model.queryAllNormalDream
import nian.so.model.queryStepWithDreamBy

class ClockTagCollector(private val owner: TagEditFragment) {

    fun collect() {
        // The list is cleared first, so each call replaces its contents instead of appending.
        owner.pendingItems.clear()
        val dreamStore = NianStore.getInstance()
        val dreamList = mutableListOf<Dream>()
        dreamList.addAll(dreamStore.queryAllDreamByType("clock"))
        // Steps are then gathered with one query per dream.
        dreamList.addAll(dreamStore.queryAllNormalDream())
        val steps = mutableListOf<StepWithDream>().apply {
            dreamList.forEach { dream ->
                addAll(dreamStore.queryStepWithDreamBy(dream.id, false))
            }
        }
        steps.forEach {
            if (it.stepMenu.tags.contains(owner.tagName)) {
                owner.pendingItems.add(it.step)
            }
        }
    }
}
