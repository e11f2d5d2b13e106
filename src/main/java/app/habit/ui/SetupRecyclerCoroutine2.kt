/*
 * Gives the page's year list a vertical LinearLayoutManager and a DreamYearAdapter, then suspends
 * in awaitLoad.
 */
package app.habit.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.toPixel

class SetupRecyclerCoroutine2(private val page: HabitCalendarFragment2) {
    suspend operator fun invoke() {
        // Each row's width is the display width minus the dpOf32 dimension in pixels.
        val itemWidth = page.getDisplayMetricsWidth() - toPixel(R.dimen.dpOf32)
        page.requireView().findViewById<RecyclerView>(R.id.id_573).layoutManager = LinearLayoutManager(page.context)
        page.requireView().findViewById<RecyclerView>(R.id.id_573).adapter = DreamYearAdapter(page, itemWidth)
        page.awaitLoad()
    }
}
