/*
 * Returns the clock content of the first step for the fragment's dream, in the store query's
 * order, whose content parses as a clock entry. It returns null when the dream has no steps or
 * none of them parse.
 */
package app.action

import nian.so.money.getClockContent
import nian.so.clock.StepClockContent
import nian.so.model.NianStore
import nian.so.model.queryStepWithDream

class LatestStepClockLoader(val fragment: NewTimerFragment) {
    fun load(): StepClockContent? {
        val store = NianStore.getInstance()
        val dreamId = fragment.arguments?.getLong("dreamId") ?: -1L
        val steps = store.queryStepWithDream(dreamId)
        if (steps.isEmpty()) return null

        val map = steps.map { s ->
            s.step.content.getClockContent()
        }

        val step = map.filterNotNull().firstOrNull()
        return step
    }
}
