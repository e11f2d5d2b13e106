package app.money.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.view.component.CustomMultiProgressDonutView

/**
 * Loads the tag statistics on IO, then shows the rows of the current panel and the donut of the
 * first tags.
 */
suspend fun loadStatisticsBody(fragment: StatisticsFragment) {
    val slices = Ref.ObjectRef<List<SliceItem>>()
    slices.element = emptyList()
    withContext(Dispatchers.IO, TagStatsLoader(fragment, slices))
    fragment.statsItems.clear()
    fragment.statsItems.addAll(fragment.rowItems)
    fragment.adapter?.notifyDataSetChanged()
    fragment.requireView().findViewById<CustomMultiProgressDonutView>(R.id.progressDonut1).setData(
        ArrayList<Number>(slices.element.map { it.percentage ?: 0.0 }),
        ArrayList<Number>(slices.element.map { it.color })
    )
}
