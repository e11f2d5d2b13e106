package app.dream.ui3

import nian.so.R
import androidx.appcompat.app.AlertDialog
import android.widget.CompoundButton
import app.core.CommonHelpers
import kotlinx.coroutines.launch
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class StepTodoCheckedListener(
    val owner: Any,
    val stepId: Int,
    val wrap: StepTodoWrap,
    val type: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val stepId = stepId
        val wrap = wrap
        val owner = owner
        when (type) {
            0 -> {
                // The cast throws ClassCastException if type 0 is paired with any other owner.
                val activity = owner as DreamStepsOfTodoActivity
                if (isChecked) {
                    activity.launch { TodoStepsRefreshJob(stepId, wrap, activity).run() }
                }
            }

            else -> {
                val adapter = owner as StepListAdapter
                // Unchecking asks for confirmation before the step is restored to unfinished. The
                // dialog cannot be cancelled, so one of its two buttons must handle the result:
                // StepsDialogListener(4) for cancel, or StepTodoClickListener for restore.
                if (!isChecked) {
                    val activity = adapter.activity as DreamStepsOfTodoActivity
                    val builder = with(AlertDialog.Builder(activity, R.style.AlertDialogX2)) {
                        setTitle("要恢复成未完成吗？")
                        setCancelable(false)
                        setNegativeButton("取消", StepsDialogListener(4, activity))
                        setPositiveButton("恢复", StepTodoClickListener(stepId, wrap, activity))
                        this
                    }
                    CommonHelpers.showColorButtonsDialog(builder)
                }
            }
        }
    }
}
