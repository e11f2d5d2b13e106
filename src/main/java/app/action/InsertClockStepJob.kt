/*
 * Builds a type 701 step that records a clock period as JSON, inserts it for the dream given in
 * the fragment's arguments, and returns the result of insertStep. SaveClockStepJob runs it on the
 * IO dispatcher.
 */
package app.action

import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.insertStep

class InsertClockStepJob(
    val startTime: Long,
    val endTime: Long,
    val fragment: NewTimerFragment
) {
    fun run(): Long {
        val step = Step()
        val content = StepClockContent(3, "", startTime, endTime)
        // These timestamps are in seconds, while the startTime from SaveClockStepJob is in epoch
        // milliseconds.
        val now = System.currentTimeMillis() / 1000
        step.updateAt = now
        step.createAt = now
        step.content = GsonHelper.getInstance().toJson(content)
        step.type = 701
        // -1 is used only when arguments is null; a bundle without the key gives 0.
        step.dreamId = fragment.arguments?.getLong("dreamId") ?: -1L

        val menu = StepMenu()
        menu.tags = ArrayList<String>()
        step.sExt1 = GsonHelper.getInstance().toJson(menu)

        val store = NianStore.getInstance()
        return store.insertStep(step)
    }
}
