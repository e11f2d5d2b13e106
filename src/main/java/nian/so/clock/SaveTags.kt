/*
 * Replaces the step menu's tags with the event's list, writes the menu to sExt1 as Gson JSON, then
 * saves the step to NianStore.
 */
package nian.so.clock

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.updateStep
import nian.so.tag.TagListEvent

internal suspend fun saveTags(show: StepClockShow, event: TagListEvent) {
    val step = show.stepWithDream.step
    val stepMenu = getStepMenu(step)
    stepMenu.tags = event.tags
    step.sExt1 = GsonHelper.getInstance().toJson(stepMenu)
    NianStore.getInstance().updateStep(step)
}
