/*
 * Long-press handler that opens the mood editor for its fixed date; every type value takes the
 * same call.
 */
package app.mood

import android.view.View
import org.threeten.bp.LocalDate

class DateLongClickListener(
    private val owner: MoodCalendarFragment,
    private val date: LocalDate,
    private val type: Int,
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (type) {
            0 -> MoodCalendarFragment.openMoodEditor(owner, date)
            else -> {
                MoodCalendarFragment.openMoodEditor(owner, date)
            }
        }
        // Consumes the long press.
        return true
    }
}
