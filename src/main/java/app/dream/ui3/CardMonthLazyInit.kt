/*
 * A function object that returns one value for the month calendar screen, chosen by the index
 * given at construction: colors, view lookups, date values from the activity's yearGrid and
 * monthLabel, or intent extras. The result is Any?, so the caller must cast it to the type its
 * index yields.
 */
package app.dream.ui3

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.CardMonthActivity
import org.threeten.bp.YearMonth

class CardMonthLazyInit(
    private val index: Int,
    private val activity: CardMonthActivity
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices 5 and 10 both return day 1 of yearGrid. Any index outside 0 to 11 reads the
        // yearMonth extra, and the cast throws if that extra is missing.
        return when (index) {
            0 -> ContextCompat.getColor(activity, R.color.nian_red_main_size)
            1 -> ContextCompat.getColor(activity, R.color.nian_green)
            2 -> activity.yearGrid.value.lengthOfMonth()
            3 -> activity.intent.getLongExtra("dreamId", -1L)
            4 -> activity.findViewById<View>(R.id.toolbar)
            5 -> activity.yearGrid.value.atDay(1)
            // DayOfWeek.value runs from 1 for Monday to 7 for Sunday.
            6 -> activity.monthLabel.value.dayOfWeek.value
            7 -> activity.findViewById<View>(R.id.contentContainer)
            8 -> activity.findViewById<RecyclerView>(R.id.recyclerView)
            9 -> activity.findViewById<TextView>(R.id.selectedLabel)
            10 -> activity.yearGrid.value.atDay(1)
            // For example, daysPerRow 6 gives 42.
            11 -> activity.daysPerRow * 7
            else -> activity.intent.getSerializableExtra("yearMonth") as YearMonth
        }
    }
}
