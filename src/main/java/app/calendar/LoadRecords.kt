/*
 * Reads every step of MenstruationFragment.STEP_TYPE, parses each one as a menstruation record,
 * and replaces repository.records with the results sorted by day offset from baseDate. Steps whose
 * content does not parse are skipped. The list is cleared and refilled only after all parsing is
 * done; when there are no steps it is just cleared.
 */
package app.calendar

import nian.so.menstruation.MenstruationWithId
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepByType
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class LoadRecords(private val repository: MenstruationRepository) {

    operator fun invoke() {
        val steps: List<Step> = NianStore.getInstance().queryStepByType(
            MenstruationFragment.STEP_TYPE
        )
        if (steps.isNotEmpty()) {
            val recordsWithId = mutableListOf<MenstruationWithId>()
            val baseDate: LocalDate = repository.baseDate
            for (step in steps) {
                parseMenstruationRecord(step.content)?.let { re ->
                    val date: LocalDate = LocalDate.parse(re.d)
                    // diff is negative for dates before baseDate; for example, a date six days
                    // earlier gives -6.
                    val diff: Long = ChronoUnit.DAYS.between(baseDate, date)
                    recordsWithId.add(MenstruationWithId(step.id.toLong(), diff, re))
                }
            }
            if (recordsWithId.size > 1) {
                recordsWithId.sortWith(compareBy { it.diff })
            }
            repository.records.clear()
            repository.records.addAll(recordsWithId)
        } else {
            repository.records.clear()
        }
    }

}
