/*
 * Reloads a day's dream steps off the main thread, then points the calendar activity at that day
 * and redraws the calendar grid.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.calendar.CalendarActivity
import nian.so.helper.toHistoryDay
import nian.so.view.ReviewStepsFragment2
import org.threeten.bp.LocalDate

suspend fun CalendarRefreshCoroutine(owner: CalendarFragment, day: LocalDate, type: Boolean) {
    // Suspends until the load on Dispatchers.IO returns, so the UI steps below run after it, back
    // on the caller's context.
    withContext(Dispatchers.IO) { LoadDreamSteps(day, owner, null).invokeSuspend(Unit) }
    // The fragment must be attached to a CalendarActivity, or this cast throws.
    val activity = owner.activity as CalendarActivity
    if (type) {
        activity.toHistoryDay(day, activity.dream)
    } else {
        val found = activity.supportFragmentManager.findFragmentById(R.id.fragmentRevisit)
        if (found != null) {
            val fragment = found as ReviewStepsFragment2
            val dream = activity.dream
            val id = dream?.id
            // Without a dream, the fragment gets dreamId -1.
            fragment.dreamId = id ?: -1L
            fragment.date = day
            fragment.loadSteps()
        }
    }
    owner.calendarRecycler?.adapter?.notifyDataSetChanged()
}
