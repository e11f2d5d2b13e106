/*
 * After a 200 ms pause, sets the activity's dreamId from its dream, or 0 when the dream's id is
 * -1, and redraws the current date. If a revisit fragment is present, it then gets the date and
 * the dream id and reloads its steps.
 */
package app.adapter

import kotlinx.coroutines.delay
import nian.so.R
import nian.so.calendar.CalendarActivity
import nian.so.view.ReviewStepsFragment2

suspend fun loadDreamCoroutine(activity: CalendarActivity) {
    delay(200)
    if (activity.dream!!.id != -1L) {
        activity.dreamId = activity.dream!!.id
        activity.showDate(activity.currentDate)
    } else {
        activity.dreamId = 0L
        activity.showDate(activity.currentDate)
    }
    (activity.supportFragmentManager.findFragmentById(R.id.fragmentRevisit) as ReviewStepsFragment2?)?.let {
        it.date = activity.currentDate
        it.dreamId = activity.dream?.id ?: -1L
        it.loadSteps()
    }
}
