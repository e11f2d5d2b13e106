/*
 * Acts as a lazy initialiser keyed by index. Every call runs a new findViewById on
 * fragment.rootView, so rootView must already be set when the lookup is first used.
 */
package app.game.progress

import android.widget.TextView
import nian.so.R
import nian.so.game.GameYearProcessBottomSheetFragment
import nian.so.view.component.CustomProgressDonutView

// Each index resolves one view of the fragment's root view, or the number of days in the current year.
class ViewLookup(
    private val fragment: GameYearProcessBottomSheetFragment,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Any index that is not matched below, whether negative or above 11, resolves to
        // id_minute.
        when (index) {
            // Indices 0 to 3 cover the year section, 4 to 7 the month section, and 8 and 10 to 12
            // the day section. Indices 0, 4 and 8 are the donut views.
            0 -> return fragment.rootView.findViewById<CustomProgressDonutView>(R.id.id_year_progress)
            1 -> return fragment.rootView.findViewById<TextView>(R.id.year_label)
            2 -> return fragment.rootView.findViewById<TextView>(R.id.id_day)
            3 -> return fragment.rootView.findViewById<TextView>(R.id.id_year_sum_day)
            4 -> return fragment.rootView.findViewById<CustomProgressDonutView>(R.id.id_month_progress)
            5 -> return fragment.rootView.findViewById<TextView>(R.id.month_label)
            6 -> return fragment.rootView.findViewById<TextView>(R.id.id_month)
            7 -> return fragment.rootView.findViewById<TextView>(R.id.id_month_sum_day)
            8 -> return fragment.rootView.findViewById<CustomProgressDonutView>(R.id.id_day_progress)
            // Index 9 returns an Int instead of a view, so its caller must treat the result as a
            // number. A leap year gives 366.
            9 -> return if (fragment.lazyDefaultValue.value.isLeap) 366 else 365
            10 -> return fragment.rootView.findViewById<TextView>(R.id.stats_hour)
            11 -> return fragment.rootView.findViewById<TextView>(R.id.id_hour_label)
            else -> return fragment.rootView.findViewById<TextView>(R.id.id_minute)
        }
    }
}
