/*
 * Fills the month section from the fragment's today and yearMonth. The donut and labels compare
 * the day of month with the length of that month.
 */
package app.game.progress

import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.game.GameYearProcessBottomSheetFragment

class MonthProgressUpdater(private val fragment: GameYearProcessBottomSheetFragment) {
    fun update() {
        fragment.monthProgressView.value.apply {
            // Today counts as elapsed. Day 15 of a 30-day month gives 0.5 and 50.0 %, and the last
            // day of the month fills the ring to 1.0.
            progress = fragment.today.dayOfMonth.toFloat() / fragment.yearMonth.lengthOfMonth()
            progressColor = ContextCompat.getColor(fragment.requireContext(), R.color.green_900)
            invalidate()
        }
        fragment.monthTitleView.value.text = "${fragment.yearMonth.month.value} 月"
        fragment.monthCountView.value.text = "${fragment.today.dayOfMonth} / ${fragment.yearMonth.lengthOfMonth()}"
        fragment.monthPercentView.value.text = "${String.format(
            fragment.percentFormat,
            fragment.today.dayOfMonth * 100.0 / fragment.yearMonth.lengthOfMonth(),
        )} %"
    }
}
