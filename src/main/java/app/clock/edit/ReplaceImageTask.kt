package app.clock.edit

import nian.so.base.visible
import nian.so.base.gone
import nian.so.base.invisible
import app.util2.AppLogHelper
import kotlinx.coroutines.CoroutineScope
import nian.so.helper.dfYYYY_MM
import nian.so.helper.dfYYYY_MM_DD
import java.util.ArrayList

internal class ReplaceImageTask(
    private val mode: Int,
    private val fragment: BelmeTraFragment2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Mode 0 empties the list and gives the chart two empty lists. Any other mode fills both
        // from DeleteDialogListener.
        if (mode == 0) {
            fragment.adapter?.items = emptyList()
            fragment.emptyView.visible()
            fragment.donutChart.setData(ArrayList<Long>(), ArrayList<Int>())
        } else {
            fragment.emptyView.gone()
            // With exactly one dream, the chart gets one slice per type-1 summary tag. Otherwise
            // it gets one slice per dream.
            if (DeleteDialogListener.dreamItems().size == 1) {
                val times = mutableListOf<Long>()
                val colors = mutableListOf<Int>()

                val timeMap = DeleteDialogListener.summaryItems.filter { it.type == 1 }
                val seen = mutableSetOf<String>()

                // A repeated tag is toasted and left out, so only its first occurrence is charted.
                // This keeps times and colors the same length and index-aligned.
                timeMap.forEach {
                    if (seen.contains(it.tag)) {
                        AppLogHelper.showToast(0, "异常，有同名标签:${it.tag}")
                    } else {
                        times.add(it.tagTime)
                        colors.add(it.dreamColor)
                    }
                    seen.add(it.tag)
                }

                fragment.donutChart.setData(times, colors)
            } else {
                val times = mutableListOf<Long>()
                val colors = mutableListOf<Int>()

                DeleteDialogListener.dreamItems().forEach {
                    times.add(it.dreamTime)
                    colors.add(it.dreamColor)
                }

                fragment.donutChart.setData(times, colors)
            }

            fragment.adapter?.items = DeleteDialogListener.summaryItems
        }

        // The date label is refreshed in both modes, including the empty one.
        val startDay = DeleteDialogListener.dateRange.first
        val endDay = DeleteDialogListener.dateRange.second
        // scopeMode 0 is a single day, 1 a day range, 2 a month and 3 a year. Any other value
        // shows "-".
        val text = when (DeleteDialogListener.scopeMode) {
            0 -> startDay.format(dfYYYY_MM_DD)
            1 -> "${startDay.format(dfYYYY_MM_DD)} - ${endDay.format(dfYYYY_MM_DD)}"
            2 -> startDay.format(dfYYYY_MM)
            3 -> "${startDay.year}"
            else -> "-"
        }
        fragment.dateText.text = text
    }
}
