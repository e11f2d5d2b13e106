/*
 * Writes the selected day of a stats chart into a DreamHabitFragment label, with mode choosing
 * both the label and the data source.
 */
package app.habit.ui

import nian.so.R
import android.widget.TextView

class StatsLabelUpdater(private val st: DreamHabitFragment, private val mode: Int) : (Int, DayScore) -> Unit {

    override fun invoke(index: Int, item: DayScore) {
        when (mode) {
            0 -> {
                val day = item
                st.titleLazy.value.text = "${st.percentFormat.format(day.score * 100)} (${day.day})"
            }

            // Modes other than 0 ignore item and look up the day by index in the fragment's
            // habitDays or statsItems list.
            1 -> {
                val day = (st.habitDays[index] as DayScore)
                st.chartLazy.value.text = "${day.realValue} (${day.day})"
            }

            else -> {
                val day = (st.statsItems[index] as DayScore)
                st.requireView().findViewById<TextView>(R.id.headTitle).text = "${day.day} (${day.realValue})"
            }
        }
    }
}
