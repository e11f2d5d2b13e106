/*
 * Writes observed statistics into the fragment's text views, chosen by arity: 0 shows a total with
 * its two parts, 1 the continuous count, any other the streak count.
 */
package app.dashboard

import nian.so.R
import android.widget.TextView

class CalendarTextUpdater(
    private val fragment: IntrospectCalendarFragment,
    private val arity: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (arity) {
            0 -> {
                // Unlike the other branches, obj must be a non-null Long here or the cast throws.
                val hourCount = obj as Long
                val endTime = fragment.viewModel.endTimeData.value as Long? ?: 0L
                // With obj 3 and endTimeData 2 the text reads 5 (3:2); an empty endTimeData counts
                // as 0.
                val totalHours = hourCount + endTime
                val result = StringBuilder()
                    .append(totalHours)
                    .append(" (")
                    .append(hourCount)
                    .append(":")
                    .append(endTime)
                    .append(")")
                    .toString()

                val tvEndTime: TextView = fragment.requireView().findViewById(R.id.tv_endTime)
                tvEndTime.text = result
                return
            }
            1 -> {
                val value = obj as Long?
                val tvContinuousNum: TextView = fragment.requireView().findViewById(R.id.tv_continuousNum)
                // A null value shows as the text null.
                tvContinuousNum.text = value.toString()

                return

            }
            else -> {
                val value = obj as Long?
                val tvStreakNum: TextView = fragment.requireView().findViewById(R.id.tv_streakNum)
                tvStreakNum.text = value.toString()

                return
            }
        }
    }
}
