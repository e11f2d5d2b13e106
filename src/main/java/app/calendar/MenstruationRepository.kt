/*
 * Holds the calendar's fixed reference dates, the list of records keyed by day offset, and today's
 * date, along with the config loader. Day offsets throughout are counted from baseDate, which
 * equals firstDate. currentMonth and today are captured once, at construction, so an instance that
 * lives a long time keeps the values it had when it was created. loadConfig reads the first step
 * of type 894 or, if there is none, stores a default and returns it.
 */
package app.calendar

import nian.so.helper.GsonHelper
import nian.so.menstruation.MenstruationConfig
import nian.so.menstruation.MenstruationRecord
import nian.so.menstruation.MenstruationWithId
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class MenstruationRepository {

    // first month
    val firstMonth: YearMonth = YearMonth.of(2023, 1)

    // first date
    val firstDate: LocalDate = LocalDate.of(2022, 12, 26)

    // current month
    val currentMonth: YearMonth = YearMonth.now()

    // base date
    val baseDate: LocalDate = firstDate
    val today: LocalDate = LocalDate.now()

    // records at per date
    val records = mutableListOf<MenstruationWithId>()

    /**
     * Scans the list in order and returns the first record whose offset matches, so when one day
     * has duplicates, the one earlier in the list wins.
     */
    fun findRecordOn(day: LocalDate): MenstruationWithId? {

        val diff: Long = ChronoUnit.DAYS.between(baseDate, day)

        for (record in records) {
            if (record.diff == diff) {
                return record
            }
        }
        return null
    }

    /** Stores a record of the given state (1 starts a period, 2 marks a day) on that date. */
    fun setRecord(date: LocalDate, state: Int) {
        // state is passed on as InsertRecordStep's periodLength, which becomes the record's second
        // field; the category stays 0.
        InsertRecordStep(date, state).invoke()
    }

    companion object {

        @JvmStatic
        fun loadConfig(): MenstruationConfig {
            val steps =
                NianStore.getInstance().queryStepByType(894)
            val config: MenstruationConfig
            if (steps != null && steps.isNotEmpty()) {
                // Only the first stored config step is read; any others are ignored.
                val s = steps[0]
                config = GsonHelper.getInstance().fromJson(s.content, MenstruationConfig::class.java)!!
            } else {
                val step = Step()
                step.createAt = System.currentTimeMillis() / 1000
                step.type = 894
                // The default is written back so later calls read it instead of creating another.
                // With s3 false, FillDayMarks draws predictions.
                config = MenstruationConfig(t1= 4, t2 = 28, s3= false)
                step.content = GsonHelper.getInstance().toJson(config)
                NianStore.getInstance().insertStep(step)
            }
            return config
        }
    }

}

/** A step's content as a menstruation record, or null when it is not one. */
fun parseMenstruationRecord(content: String): MenstruationRecord? = try {
    GsonHelper.getInstance().fromJson(content, MenstruationRecord::class.java)
} catch (e: Exception) {
    // Any exception from Gson, such as one caused by malformed JSON, becomes null, and callers
    // then skip that step.
    null
}
