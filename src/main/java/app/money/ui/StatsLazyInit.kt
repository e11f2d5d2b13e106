/*
 * Maps an index to one of the statistics fragment's eight total TextViews and looks the view up
 * each time it is invoked; requireView throws if the fragment has no view.
 */
package app.money.ui

import android.widget.TextView
import nian.so.R

/**
 * Looks up one of the statistics fragment's total texts, chosen by id.
 */
class StatsLazyInit(
    private val fragment: StatisticsFragment,
    private val id: Int
) : () -> TextView {

    override fun invoke(): TextView {
        // Any id outside 0–6, negative ones included, falls to statsTagExpense.
        val viewId = when (id) {
            0 -> R.id.statsDivide
            1 -> R.id.statsTagDivide
            2 -> R.id.statsBalance
            3 -> R.id.statsTagBalance
            4 -> R.id.statsIncome
            5 -> R.id.statsTagIncome
            6 -> R.id.statsExpense
            else -> R.id.statsTagExpense
        }
        return fragment.requireView().findViewById(viewId)
    }
}
