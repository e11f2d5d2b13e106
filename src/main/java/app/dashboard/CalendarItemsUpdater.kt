package app.dashboard

import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.introspect.IntroDayItemShow
import nian.so.introspect.IntrospectItem
import org.threeten.bp.YearMonth

/**
 * Fills the month grid of IntrospectCalendarFragment from the model's items: one cell per day from
 * the Monday of the month's first week to its last day, each with the number of items of that day.
 */
class CalendarItemsUpdater(private val fragment: IntrospectCalendarFragment) : (List<IntrospectItem>?) -> Unit {
    override fun invoke(items: List<IntrospectItem>?) {
        val month = fragment.viewModel.currentMonth
        val counts = (items ?: emptyList()).groupingBy { it.date }.eachCount()
        val first = month.atDay(1)
        var day = first.minusDays((first.dayOfWeek.value - 1).toLong())
        val days = ArrayList<IntroDayItemShow>()
        var index = 0L
        while (!day.isAfter(month.atEndOfMonth())) {
            days.add(IntroDayItemShow(index++, day, YearMonth.from(day) == month, counts[day] ?: 0))
            day = day.plusDays(1)
        }
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.calendar_recycler).adapter as IntroDayAdapter
        adapter.days.clear()
        adapter.days.addAll(days)
        adapter.notifyDataSetChanged()
    }
}
