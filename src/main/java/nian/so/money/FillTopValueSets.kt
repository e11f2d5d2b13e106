/*
 * Copies per-day out and in totals from the head rows of data into the two maps, then publishes
 * them and the chart type to ChartDataStore.
 */
package nian.so.money

import java.util.LinkedHashMap

internal fun DreamStepsOfMoneyFragment.fillTopValueSets(
    numberOutSet: LinkedHashMap<String, Float>,
    numberInSet: LinkedHashMap<String, Float>,
) {
    // Walks data from last to first, so the maps hold the days in the reverse of their order in
    // data.
    data.asReversed()
        .asSequence()
        .filter {
            it.isHead
        }.forEach {
            val day = it.head.date.toString()
            numberOutSet[day] = it.head.mOut.toFloat()
            numberInSet[day] = it.head.mIn.toFloat()
        }
    ChartDataStore.numberOutSet = numberOutSet
    ChartDataStore.numberInSet = numberInSet
    ChartDataStore.chartType = dreamMenu?.chartType ?: 0
}
