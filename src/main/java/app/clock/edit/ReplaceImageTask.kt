/*
 * Suspend block, run in a coroutine, that fills BelmeTraFragment2's donut chart, tag list and date
 * text from ClockFilterScopeStore. Mode 0 clears the list, shows the empty view and gives the
 * chart no data. Any other mode hides the empty view, builds chart slices and lists every shown
 * item. The date text is set in both modes.
 */
package app.clock.edit

import nian.so.base.visible
import nian.so.base.gone
import nian.so.base.invisible
import app.util2.AppLogHelper
import kotlinx.coroutines.CoroutineScope
import nian.so.clock.ClockFilterScopeStore
import nian.so.helper.dfYYYY_MM
import nian.so.helper.dfYYYY_MM_DD
import java.util.ArrayList

internal class ReplaceImageTask(
    private val mode: Int,
    private val fragment: BelmeTraFragment2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Mode 0 empties the list and gives the chart two empty lists. Any other mode fills both
        // from ClockFilterScopeStore.
        if (mode == 0) {
            fragment.adapter?.items = emptyList()
            fragment.emptyView.visible()
            fragment.donutChart.setData(ArrayList<Number>(), ArrayList<Number>())
        } else {
            fragment.emptyView.gone()
            // With exactly one dream shown, the chart gets one slice per tag; otherwise it gets
            // one slice per dream.
            if (ClockFilterScopeStore.queryShowsOfDream().size == 1) {
                val times = ArrayList<Number>()
                val colors = ArrayList<Number>()

                val timeMap = ClockFilterScopeStore.queryShows().filter { it.type == 1 }
                val seen = mutableSetOf<String>()

                // Example: tags A, B, A give slices for A and B, plus a toast for the second A.
                timeMap.forEach {
                    if (seen.contains(it.tag)) {
                        AppLogHelper.showToast(0, "异常，有同名标签:${it.tag}")
                    } else {
                        times.add(it.tagTime)
                        colors.add(it.dreamColor)
                    }
                    // The tag is recorded after the check, so the first entry of a name is kept
                    // and later ones only toast.
                    seen.add(it.tag)
                }

                fragment.donutChart.setData(times, colors)
            } else {
                val times = ArrayList<Number>()
                val colors = ArrayList<Number>()

                ClockFilterScopeStore.queryShowsOfDream().forEach {
                    times.add(it.dreamTime)
                    colors.add(it.dreamColor)
                }

                fragment.donutChart.setData(times, colors)
            }

            // The list gets every shown item, not only the type 1 entries the chart used.
            fragment.adapter?.items = ClockFilterScopeStore.queryShows()
        }

        val startDay = ClockFilterScopeStore.queryStartDay()
        val endDay = ClockFilterScopeStore.queryEndDay()
        // Type 0 shows one day, 1 a day range, 2 a month and 3 only the year number; any other
        // type shows a dash.
        val text = when (ClockFilterScopeStore.queryType()) {
            0 -> startDay.format(dfYYYY_MM_DD)
            1 -> "${startDay.format(dfYYYY_MM_DD)} - ${endDay.format(dfYYYY_MM_DD)}"
            2 -> startDay.format(dfYYYY_MM)
            3 -> "${startDay.year}"
            else -> "-"
        }
        fragment.dateText.text = text
    }
}
