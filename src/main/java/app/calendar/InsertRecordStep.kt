/*
 * Builds a menstruation record for one date, serialises it to JSON and inserts it as a new step of
 * MenstruationFragment.STEP_TYPE, returning the value insertStep gives back. The constructor's
 * periodLength fills the record's second field, and the category is always 0.
 */
package app.calendar

import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.menstruation.MenstruationRecord
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.threeten.bp.LocalDate

class InsertRecordStep(private val date: LocalDate, private val periodLength: Int) {

    operator fun invoke(): Long {
        return newRecord(date, periodLength, 0)
    }

    private fun newRecord(
        date: LocalDate,
        periodLength: Int,
        category: Int
    ): Long {
        val r = MenstruationRecord(
            dfYYYY_MM_DD_.format(date),
            periodLength,
            0,
            category,
            ""
        )
        val step = Step()
        // createAt is stored in whole seconds since the epoch.
        step.createAt = System.currentTimeMillis() / 1000
        step.type = MenstruationFragment.STEP_TYPE
        step.content = GsonHelper.getInstance().toJson(r)
        return NianStore.getInstance().insertStep(step)
    }

}
