/*
 * Loads the shown steps for eight year ranges, 2018 to 2025, and adds each year's steps to one of
 * the fragment's step collections. It then passes each collection's min/max result to
 * addRangeValues, which fills two timestamp lists. From those lists it derives the fragment's
 * minTimestamp, maxTimestamp and a linear scale. load does the eight store queries in turn on the
 * caller's thread and writes its results into the fragment's shared fields.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryAllShowStep
import nian.so.view.CardYearAnalyzeBaseFragment
import org.threeten.bp.LocalDate

class YearStepsLoader2(
    private val fragment: CardYearAnalyzeBaseFragment,
    private val firstDayOf2025: LocalDate,
    private val lastDayOf2025: LocalDate,
    private val firstDayOf2024: LocalDate,
    private val lastDayOf2024: LocalDate,
    private val firstDayOf2023: LocalDate,
    private val lastDayOf2023: LocalDate,
    private val firstDayOf2022: LocalDate,
    private val lastDayOf2022: LocalDate,
    private val firstDayOf2021: LocalDate,
    private val lastDayOf2021: LocalDate,
    private val firstDayOf2020: LocalDate,
    private val lastDayOf2020: LocalDate,
    private val firstDayOf2019: LocalDate,
    private val lastDayOf2019: LocalDate,
    private val firstDayOf2018: LocalDate,
    private val lastDayOf2018: LocalDate
) {

    fun load() {
        val steps2025 = NianStore.getInstance().queryAllShowStep(firstDayOf2025, lastDayOf2025, 0L)
        val steps2024 = NianStore.getInstance().queryAllShowStep(firstDayOf2024, lastDayOf2024, 0L)
        val steps2023 = NianStore.getInstance().queryAllShowStep(firstDayOf2023, lastDayOf2023, 0L)
        val steps2022 = NianStore.getInstance().queryAllShowStep(firstDayOf2022, lastDayOf2022, 0L)
        val steps2021 = NianStore.getInstance().queryAllShowStep(firstDayOf2021, lastDayOf2021, 0L)
        val steps2020 = NianStore.getInstance().queryAllShowStep(firstDayOf2020, lastDayOf2020, 0L)
        val steps2019 = NianStore.getInstance().queryAllShowStep(firstDayOf2019, lastDayOf2019, 0L)
        val steps2018 = NianStore.getInstance().queryAllShowStep(firstDayOf2018, lastDayOf2018, 0L)
        // Steps are accumulated from the oldest year to the newest
        steps2018?.map { this.fragment.accumulateStep(this.fragment.nightSteps, it) }
        // Each year feeds its own collection: 2018 goes to nightSteps, 2019 to eveningSteps, and
        // so on up to 2025 in yearlySteps. A null result from the store leaves that collection
        // unchanged.
        steps2019?.map { this.fragment.accumulateStep(this.fragment.eveningSteps, it) }
        steps2020?.map { this.fragment.accumulateStep(this.fragment.afternoonSteps, it) }
        steps2021?.map { this.fragment.accumulateStep(this.fragment.morningSteps, it) }
        steps2022?.map { this.fragment.accumulateStep(this.fragment.workdaySteps, it) }
        steps2023?.map { this.fragment.accumulateStep(this.fragment.weekendSteps, it) }
        steps2024?.map { this.fragment.accumulateStep(this.fragment.monthlySteps, it) }
        steps2025?.map { this.fragment.accumulateStep(this.fragment.yearlySteps, it) }
        // Below, only the largest entry of allTimestamps and the smallest entry of timestamps are
        // used.
        val timestamps = ArrayList<Long>()
        val allTimestamps = ArrayList<Long>()
        val nightAnalyzeResult = this.fragment.findMinMax(this.fragment.nightSteps)
        this.fragment.addRangeValues(nightAnalyzeResult, timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.eveningSteps), timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.afternoonSteps), timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.morningSteps), timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.workdaySteps), timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.weekendSteps), timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.monthlySteps), timestamps, allTimestamps)
        this.fragment.addRangeValues(this.fragment.findMinMax(this.fragment.yearlySteps), timestamps, allTimestamps)
        // With no entries, maxTimestamp falls back to Long.MIN_VALUE.
        var maxOfAll = allTimestamps.maxOrNull()
        this.fragment.maxTimestamp = if (maxOfAll != null) {
            maxOfAll.toLong()
        } else {
            java.lang.Long.MIN_VALUE
        }
        // The same variable now holds the smallest entry of timestamps, with Long.MAX_VALUE as the
        // fallback when that list is empty.
        maxOfAll = timestamps.minOrNull()
        val minOfAll: Long = if (maxOfAll != null) {
            maxOfAll.toLong()
        } else {
            9223372036854775807L
        }
        this.fragment.minTimestamp = minOfAll
        // The scale maps minTimestamp to 10 and maxTimestamp to 100 through value * scaleMin +
        // scaleMax. With min 1000 and max 4000, scaleMin is 0.03 and scaleMax is -20, so 4000
        // gives 100.
        this.fragment.scaleMin = 90.0f / (this.fragment.maxTimestamp - minOfAll)
        this.fragment.scaleMax = 10 - minOfAll * this.fragment.scaleMin
    }
}
