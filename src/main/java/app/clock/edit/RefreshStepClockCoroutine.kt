/*
 * Saves the event's tags for the clock on the IO dispatcher, re-wrapping the event as a
 * nian.so.tag.TagListEvent. It then calls loadDream back on the caller's context.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.clock.StepClockShow
import nian.so.clock.saveTags
import nian.so.event.TagListEvent

suspend fun BelmeTraFragment.RefreshStepClockCoroutine(clock: StepClockShow, event: TagListEvent) {
    withContext(Dispatchers.IO) {
        saveTags(clock, nian.so.tag.TagListEvent(event.tags, event.stepId))
    }
    loadDream()
}
