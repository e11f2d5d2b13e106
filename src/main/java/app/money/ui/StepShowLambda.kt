/*
 * Callback run for CartonFragment. With info 0, it opens a MonthSummaryFragment dialog for the
 * given CartonItem, passing the month, income and expense as strings. Any other info shows a
 * toast, posts HideDreamEvent(0) and goes back through onBackPressed. It always returns Unit.
 */
package app.money.ui

import android.os.Bundle
import app.util2.AppLogHelper
import nian.so.event.HideDreamEvent
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.YearMonth

class StepShowLambda(val me: CartonFragment, val info: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        if (info == 0) {
            val stepShow = p1 as CartonItem
            val now = YearMonth.now()
            // Only items dated in the current month open the dialog; an item from any other month
            // does nothing.
            if (YearMonth.from(stepShow.dayTotal.date) == now) {
                // YearMonth.toString gives the ISO year-month form, which is the value stored
                // under "month".
                val month = now.toString()
                val income = stepShow.dayTotal.moneyIn.toString()
                val expense = stepShow.dayTotal.moneyOut.toString()

                val overviewDialogFragment = MonthSummaryFragment()
                val args = Bundle()
                args.putString("month", month)
                args.putString("in", income)
                args.putString("out", expense)
                overviewDialogFragment.arguments = args
                overviewDialogFragment.show(me.childFragmentManager, "monthShow")
            }
        } else {
            AppLogHelper.showToast(0, "记本删除成功")
            EventBus.getDefault().post(HideDreamEvent(0))
            me.requireActivity().onBackPressed()
        }
        return Unit
    }
}
