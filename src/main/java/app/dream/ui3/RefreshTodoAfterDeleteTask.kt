package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.view.DreamStepsOfTodoActivity

class RefreshTodoAfterDeleteTask(private val activity: DreamStepsOfTodoActivity) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            val list = activity.todoWraps
            list.filter {
                it.step.type == 102
            }.forEach {
                NianStore.getInstance().deleteStep(it.step.id)
            }
        }
        // Runs only after all the deletes finish.
        activity.saveSteps(false)
    }
}
