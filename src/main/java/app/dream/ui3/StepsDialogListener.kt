package app.dream.ui3

import android.content.DialogInterface
import nian.so.view.DreamStepsOfTodoActivity

/**
 * The dialog's "no" answer: nothing is stored, and the list is redrawn so every row shows its
 * stored state again (a check box the user just flipped flips back).
 */
class StepsDialogListener(private val kind: Int, private val activity: DreamStepsOfTodoActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.todoAdapter?.notifyDataSetChanged()
    }
}
