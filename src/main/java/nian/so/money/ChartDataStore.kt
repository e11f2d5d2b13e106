/*
 * Holds chart series that the chart fragments read: label-to-value maps for totals, income and
 * spending, plus the chart type. clear resets all four.
 */
package nian.so.money

object ChartDataStore {
    var numberSet: LinkedHashMap<String, Float> = linkedMapOf()
    var numberInSet: LinkedHashMap<String, Float> = linkedMapOf()
    var numberOutSet: LinkedHashMap<String, Float> = linkedMapOf()
    var chartType: Int = 0

    fun clear() {
        numberSet.clear()
        numberInSet.clear()
        numberOutSet.clear()
        chartType = 0
    }
}
