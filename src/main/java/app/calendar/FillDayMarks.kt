/*
 * Rebuilds a map of calendar marks from the repository's records and then, unless config.s3 is
 * set, overlays predicted marks cycle by cycle. Every key is a day count from repository.baseDate,
 * the same base that record.diff uses, so a record and a prediction for one day land on the same
 * entry. Predictions run from the first start record (r == 1) in list order up to the first day of
 * the month seven months after currentMonth. A day that already has a mark keeps its record value
 * and only has its prediction field replaced.
 */
package app.calendar

import nian.so.menstruation.MenstruationDay
import nian.so.menstruation.MenstruationWithId
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class FillDayMarks(
    private val dayMarks: MutableMap<Int, MenstruationDay>,
    private val repository: MenstruationRepository
) {

    operator fun invoke() {
        // Clearing first means keys left from an earlier run never survive.
        dayMarks.clear()

        // mark the days that already had records
        val records: List<MenstruationWithId> = repository.records
        if (records.isNotEmpty()) {
            for (record in records) {
                // Record marks start with prediction 0 and carry the record's r value; isToday
                // compares the record's date with repository.today.
                val day = MenstruationDay(repository.baseDate.plusDays(record.diff) == repository.today, 0, record.item.r)
                dayMarks[record.diff.toInt()] = day
            }
        }

        // mark predicted days
        val config = MenstruationRepository.loadConfig()
        if (config.s3) {
            return
        }

        val startRecords: MutableList<MenstruationWithId> = ArrayList()
        for (record in records) {
            if (record.item.r == 1) {
                startRecords.add(record)
            }
        }
        // This takes the first start record in list order, which is the earliest one when records
        // are sorted by ascending diff as LoadRecords leaves them; with no start record only the
        // record marks remain.
        val latest = startRecords.getOrNull(0) ?: return

        val start: LocalDate = LocalDate.parse(latest.item.d)
        // move to next 7 month
        val current = repository.currentMonth.plusMonths(7)
        var cursor: LocalDate = start
        val until = current.atDay(1)
        while (cursor.isBefore(until)) {
            val isToday: Boolean = cursor == repository.today
            val a: Int = ChronoUnit.DAYS.between(repository.baseDate, cursor).toInt()
            // f is the day's position in a cycle of config.t2 days: with t2 = 28, a day 30 days
            // after start gives f = 2. The modulo needs t2 to be non-zero.
            val f: Int = ChronoUnit.DAYS.between(start, cursor).toInt() % config.t2

            // day of the cycle marked with 3
            val d: Int = config.t2 - 14
            // days from start of period until end of period
            val bs: Int = config.t1 - 1
            // first day of the cycle marked with 2
            val fs = d - 5
            // last day of the cycle marked with 2
            val fe = d + 4

            val o: MenstruationDay? = dayMarks[a]

            // The order of the checks sets priority. With t2 = 28 and t1 = 4, f = 14 gets 3, f
            // from 9 to 18 (except 14) gets 2, and f from 0 to 3 gets 1. Where the ranges overlap,
            // the earlier branch wins.
            if (d == f) {
                if (o != null) {
                    dayMarks[a] = o.copy(prediction = 3)
                } else {
                    dayMarks[a] = MenstruationDay(isToday, 3, 0)
                }
            } else if (fs <= f && f <= fe) {
                if (o != null) {
                    dayMarks[a] = o.copy(prediction = 2)
                } else {
                    dayMarks[a] = MenstruationDay(isToday, 2, 0)
                }
            } else if (f in 0..bs) {
                if (o != null) {
                    dayMarks[a] = o.copy(prediction = 1)
                } else {
                    dayMarks[a] = MenstruationDay(isToday, 1, 0)
                }
            }
            cursor = cursor.plusDays(1)
        }
    }

}
