/*
 * Redraws the calendar when a day list arrives. The month label comes from the view model's
 * currentMonth, and the adapter's days are replaced and tinted with the dream's stored colour or,
 * failing that, the theme accent.
 */
package app.dashboard

import nian.so.R
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.DreamStore
import nian.so.helper.ThemeStore
import nian.so.helper.dfYYYY_MM
import nian.so.introspect.IntroDayItemShow

class CalendarDataConsumer(
    private val fragment: IntrospectCalendarFragment
) : Function1<List<IntroDayItemShow>?, Unit> {
    override fun invoke(days: List<IntroDayItemShow>?) {
        fun fillDays() {
            // Does nothing until a dream is loaded; after that days must be non-null, since days!!
            // throws.
            fragment.viewModel.dream?.id?.let {
                val themeColors = DreamStore.dreamColors
                val themeColor = themeColors[fragment.viewModel.dream!!.id] ?: ThemeStore.getStoreAccentColor()

                val v = fragment.requireView()
                val monthView = v.findViewById<TextView>(R.id.month)

                // atDay(1) gives the month's first day as a date the formatter can print.
                monthView.setText(dfYYYY_MM.format(fragment.viewModel.currentMonth.atDay(1)))

                val view = v.findViewById<RecyclerView>(R.id.calendar_recycler)
                val adapter = view.adapter as IntroDayAdapter
                val newDays = days!!
                adapter.days.clear()
                adapter.days.addAll(newDays)
                adapter.dayColor = themeColor
                // A full refresh, since the list was replaced in place rather than diffed.
                adapter.notifyDataSetChanged()
            }
        }
        fillDays()
    }
}
