/*
 * Reacts to values from the dream screen according to id, and the companion keeps one shared
 * instance per id. Id 0 toasts a YearMonth, 1 toasts an archive notice and posts
 * HideDreamEvent(0), and 5 prints and logs a Throwable.
 */
package app.habit.ui

import app.util2.AppLogHelper
import nian.so.event.HideDreamEvent
import nian.so.habit.LinkedStepDay
import nian.so.habit.NumberSummaryStepShow
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.YearMonth

class DreamCallback(private val id: Int) : (Any?) -> Unit {

    /**
     * Branches that cast v throw ClassCastException when it holds another type.
     */
    override fun invoke(v: Any?) {
        when (id) {
            1 -> {
                AppLogHelper.showToast(0, "记本归档成功")
                EventBus.getDefault().post(HideDreamEvent(0))
            }

            0 -> AppLogHelper.showToast(0, (v as YearMonth).toString())
            2 -> {
                v as LinkedStepDay
            }

            3 -> {
                v as NumberSummaryStepShow
            }

            4 -> {
                v as HabitDayCountShow
            }

            5 -> {
                v as Throwable
                v.printStackTrace()
                AppLogHelper.logError(v)
            }

        }
    }

    companion object {
        val LOG_MONTH = DreamCallback(0)
        val ARCHIVE_DREAM = DreamCallback(1)
        val STEP_LINKED = DreamCallback(2)
        val STEP_NUMBER = DreamCallback(3)
        val STEP_ENTRY = DreamCallback(4)
        val LOG_ERROR = DreamCallback(5)
    }
}
