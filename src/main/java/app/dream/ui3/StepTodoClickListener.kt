package app.dream.ui3

import android.content.DialogInterface
import kotlinx.coroutines.launch
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class StepTodoClickListener(
    private val stepIndex: Int,
    private val stepTodo: StepTodoWrap?,
    private val activity: DreamStepsOfTodoActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.launch { TodoStepsLoadCoroutine(stepIndex, stepTodo!!, activity).run() }
    }
}
