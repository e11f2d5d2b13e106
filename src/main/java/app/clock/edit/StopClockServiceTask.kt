/*
 * Ends a running clock by inserting the recorded step on the IO dispatcher and returning the new
 * step id. If the running clock's page shows the same dream, that page's steps are refreshed
 * first. The service's clock state is then reset: tags, clock start, foreground notification,
 * elapsed time, dream id and tick subscription.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.clock.ClockService
import nian.so.helper.setClockStart
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

class StopClockServiceTask(private val service: ClockService, private val step: Step) {
    internal suspend operator fun invoke(): Long {
        val stepId = withContext(Dispatchers.IO) {
            NianStore.getInstance().insertStep(step)
        }
        service.run {
            this.runningClock?.let { model ->
                val runId = this.dreamId
                val page = model.page as BelmeTraFragment
                if (page.dreamId == runId) {
                    // A failed refresh is only printed, and the reset below still runs.
                    try {
                        page.refreshSteps()
                        App.instance.showToast("已发布")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            tags.clear()
            this.setClockStart(-1L)
            this.stopForeground(true)
            notificationManager?.cancel(200415)
            // -1 marks both no elapsed time and no running dream.
            elapsedTime = -1L
            dreamId = -1L
            tickSubscription?.dispose()
            tickSubscription = null
        }
        return stepId
    }

}
