/*
 * Writes the days since a record's date and the gap to the config's t2 into emptyText, computing
 * off the main thread and switching to Main only for the write.
 */
package app.calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.menstruation.MenstruationWithId
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

suspend fun cycleDayCoroutine(fragment: CalendarFragment, record: MenstruationWithId) {
    val d = LocalDate.parse(record.item.d)

    // Example with t2 = 28: a date 30 days back shows "30 +2", and one 10 days back shows "10
    // -18".
    val sinceLast = d.until(fragment.today, ChronoUnit.DAYS).toInt()
    MenstruationRepository.loadConfig().let { config ->
        if (sinceLast > config.t2) {
            val daysInCycle = sinceLast - config.t2
            withContext(Dispatchers.Main) {
                fragment.emptyText.text = "$sinceLast +$daysInCycle"
            }
        } else {
            val daysUntil = (config.t2 - sinceLast).let {
                when {
                    it < 0 -> 0
                    else -> it
                }
            }

            withContext(Dispatchers.Main) {
                fragment.emptyText.text = "$sinceLast -$daysUntil"
            }
        }
    }
}
