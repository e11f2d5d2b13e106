/*
 * Fills the year section. The donut, count and percentage all compare the fragment's dayOfYear
 * with lazyMonthSummary, which serves as the year's length in days.
 */
package app.game.progress

import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.game.GameYearProcessBottomSheetFragment

class YearProgressUpdater(private val fragment: GameYearProcessBottomSheetFragment) {
    fun update() {
        fragment.yearProgressView.value.apply {
            // dayOfYear is converted to a float first so the division is not integer division. Day
            // 100 of 365 gives about 0.274, and the percentage is about 27.397 before formatting.
            progress = fragment.dayOfYear.toFloat() / fragment.lazyMonthSummary.value
            progressColor = ContextCompat.getColor(fragment.requireContext(), R.color.gray_blue)
            invalidate()
        }
        fragment.yearTitleView.value.text = "${fragment.lazyDefaultValue.value.value} 年"
        fragment.yearCountView.value.text = "${fragment.dayOfYear} / ${fragment.lazyMonthSummary.value}"
        fragment.yearPercentView.value.text = "${String.format(
            fragment.percentFormat,
            fragment.dayOfYear * 100.0 / fragment.lazyMonthSummary.value,
        )} %"
    }
}
