/*
 * Routes one action on the step shown by a StepItemFragment to the fragment's click listener,
 * chosen by kind. Most kinds pass the step straight on and do nothing when no listener is set.
 * Each kind needs fragment.step to be non-null, and kind 0 also needs fragment.dream, or the !!
 * throws.
 */
package nian.so.view.component

import app.carton.ui.DialogOptionListener
import calendar.range.AlertDialogBuilder
import app.core.CommonHelpers.showColorButtonsDialog
import java.util.HashSet
import nian.so.R
import nian.so.model.wrapStepWithDream
import org.threeten.bp.LocalDate

class StepActionLambda(
    private val fragment: StepItemFragment,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val clickListener = fragment.clickListener
                if (clickListener != null) {
                    // Wraps the step with its dream, an empty date set and false before handing it
                    // on.
                    val stepWithDream = wrapStepWithDream(fragment.step!!, fragment.dream!!, HashSet<LocalDate>(), false)
                    clickListener.toBelmeTraActivity(stepWithDream)
                }
            }
            1 -> fragment.clickListener?.toEditStepActivity(fragment.step!!)
            2 -> fragment.clickListener?.copyTextToClipboard(fragment.step!!)
            3 -> fragment.clickListener?.toStepShareCardActivity(fragment.step!!)
            4 -> fragment.clickListener?.onItemLine(fragment.step!!)
            5 -> fragment.clickListener?.shareStepActivity(fragment.step!!)
            // Deleting asks first: the dialog's positive button hands the fragment and step to a
            // DialogOptionListener with kind 6, and the negative button has no listener.
            7 -> {
                val step = fragment.step!!
                val alertDialogBuilder = AlertDialogBuilder(
                    fragment.requireActivity(),
                    R.style.NianAlertDialogTheme
                )
                alertDialogBuilder.setTitle("删除")
                alertDialogBuilder.setMessage("删除进展是永久性操作，无法撤销")
                alertDialogBuilder.setPositiveButton("删除", DialogOptionListener(fragment, step, 6))
                alertDialogBuilder.setNegativeButton("取消", null)
                showColorButtonsDialog(alertDialogBuilder)
            }
            6 -> fragment.clickListener?.onTopClick(fragment.step!!)
            8 -> fragment.clickListener?.onReply(fragment.step!!)
            else -> fragment.clickListener?.onSpeak(fragment.step!!)
        }
    }
}
