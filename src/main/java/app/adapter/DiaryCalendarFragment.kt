/*
 * Shows a diary calendar in one RecyclerView, running from the fixed start month up to the current
 * month with the newest month first. On the IO dispatcher it builds a MonthHeaderAdapter for each
 * month, followed by six PhotoCalendarAdapter week rows. Each row wraps a MultiTypeAdapter2 of
 * seven days that have no dreams. The result is stored in pages. After the IO block returns, the
 * adapters are joined in a ConcatAdapter under a vertical LinearLayoutManager.
 */
package app.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.calendar.DayDream
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class DiaryCalendarFragment: NoOpStepListener() {

    /**
     * Cleared and refilled each time the view is created, then handed to ConcatAdapter as a list
     * of adapters.
     */
    private val pages = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "记本日历")

        // The full screen width in pixels, given to every week adapter and the row that wraps it.
        val gridWidth = resources.displayMetrics.widthPixels

        val now = LocalDate.now()
        val nowMonth = YearMonth.of(now.year, now.monthValue)
        val startMonth = YearMonth.of(2018, 4)
        // Counts whole months from start to now. A current month three months after the start
        // gives 3, so the loop runs 3, 2, 1, 0 and builds four months, both ends included.
        val offset = ChronoUnit.MONTHS.between(startMonth, nowMonth)
        launch {
            withContext(Dispatchers.IO) {
                val items = ArrayList<Any>()
                // newest month first: a month header followed by six week rows of seven days
                for (index in offset downTo 0L) {
                    val month = startMonth.plusMonths(index)
                    val monthAdapter = MonthHeaderAdapter(requireContext())
                    run {
                        monthAdapter.items = mutableListOf(month)
                        monthAdapter.notifyDataSetChanged()
                    }
                    items += monthAdapter

                    val firstDayOfThisMonth = month.atDay(1)
                    val dayOfWeek = 1
                    // Backs up to the Monday on or before the 1st. dayOfWeek.value runs from 1 for
                    // Monday to 7 for Sunday, so a month that starts on a Wednesday (3) moves back
                    // 2 days.
                    val firstDayOfWeek = firstDayOfThisMonth.minusDays(firstDayOfThisMonth.dayOfWeek.value - dayOfWeek.toLong())
                    // Six Monday-start rows always cover the month. A 31-day month starting on a
                    // Sunday needs its first row for day 1 and five more for the other 30 days.
                    // Leading and trailing cells show days from the neighbouring months.
                    for (i in 0..5) {
                        val monthStart = firstDayOfWeek.plusDays(7 * i.toLong())
                        val weekAdapter = MultiTypeAdapter2(requireContext(), gridWidth)
                        run {
                            weekAdapter.items = (0..6).map {
                                val date = monthStart.plusDays(it.toLong())
                                DayDream(date, emptyList())
                            }
                            weekAdapter.notifyDataSetChanged()
                        }
                        items += PhotoCalendarAdapter(requireContext(), weekAdapter, gridWidth)
                    }
                }
                pages.clear()
                pages.addAll(items)
            }
            @Suppress("UNCHECKED_CAST")
            val adapter = ConcatAdapter(ConcatAdapter.Config.DEFAULT, pages as List<RecyclerView.Adapter<*>>)
            // requireView throws if the view was destroyed before the IO work finished.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context)
                setAdapter(adapter)
            }
        }
    }
}
