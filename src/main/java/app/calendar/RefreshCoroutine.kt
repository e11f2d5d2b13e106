/*
 * Runs the cycle-day calculation for one record on the IO dispatcher, while the text itself is set
 * on Main.
 */
package app.calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.menstruation.MenstruationWithId

suspend fun refreshCoroutine(fragment: CalendarFragment, record: MenstruationWithId) {
    withContext(Dispatchers.IO) {
        cycleDayCoroutine(fragment, record)
    }
}
