/*
 * Fills the day section from the wall clock. The donut shows the share of today already elapsed,
 * and the labels show the day of month, the current hour and a percentage.
 */
package app.game.progress

import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.game.GameYearProcessBottomSheetFragment
import org.threeten.bp.LocalTime

class DayProgressUpdater(private val fragment: GameYearProcessBottomSheetFragment) {
    fun update() {
        val time = LocalTime.now()
        // Seconds since midnight, from 0 to 86399, so the ring never quite reaches 1. At 13:30:00
        // this is 48600, which gives a progress of 0.5625 and 56.25 before formatting.
        val seconds = (time.hour * 3600) + (time.minute * 60) + time.second
        fragment.dayProgressView.value.apply {
            progress = seconds / 86400.0f
            progressColor = ContextCompat.getColor(fragment.requireContext(), R.color.green)
            invalidate()
        }
        fragment.dayTitleView.value.text = "${fragment.today.dayOfMonth}日"
        fragment.hourCountView.value.text = "${time.hour} / 24"
        fragment.dayPercentView.value.text = "${String.format(
            fragment.percentFormat, seconds * 100.0 / 86400.0f
        )} %"
    }
}
