package app.dream.ui3

import kotlinx.coroutines.launch
import nian.so.helper.StepTodoWrap
import nian.so.model.NianStore
import nian.so.model.deleteTodoStep
import nian.so.view.DreamStepsOfTodoActivity

class DeleteTodoStepCoroutine(private val wrap: StepTodoWrap, private val activity: DreamStepsOfTodoActivity) {

    fun deleteTodo() {
        // Deletes on the calling thread before the reload is launched, so the reload sees the step
        // gone.
        NianStore.getInstance().deleteTodoStep(wrap.step.id.toLong())
        activity.launch {
            LoadTodoStepsTask(activity).run()
        }
    }
}
