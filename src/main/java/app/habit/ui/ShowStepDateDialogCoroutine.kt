package app.habit.ui

import app.clock.edit.DayCountAdapter
import app.dream.DreamProgressHelper
import nian.so.habit.DreamMenu
import nian.so.helper.getStrColor
import nian.so.view.BaseImplActivity
import org.threeten.bp.LocalDateTime

class ShowStepDateDialogCoroutine(
    private val fragment: HabitCheckinFragment,
    private val adapter: DayCountAdapter,
    private val time: LocalDateTime,
    private val stepId: Long
) {
    suspend operator fun invoke() {
        try {
            // Any failure is printed and swallowed, so the dialog just does not appear. This
            // includes a detached fragment, a non-BaseImplActivity host or a non-DreamMenu adapter
            // item.
            val activity = fragment.requireActivity() as BaseImplActivity
            val strColor = (adapter.dateSelector as DreamMenu).color.getStrColor()
            val date = time.toLocalDate()
            // the fifth parameter keeps its default value
            DreamProgressHelper.showHabitAddInfoDialog(
                activity, date, stepId, activity.dialogOption,
                color = strColor, isHabit = true, hasSelectedDate = fragment.selectedDate != null
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
