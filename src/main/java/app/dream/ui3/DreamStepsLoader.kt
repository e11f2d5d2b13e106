package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.deleteTodoStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class DreamStepsLoader(
    private val item: DreamStepsOfTodoActivity,
    private val todo: StepTodoWrap,
) {

    suspend fun load() {
        // The delete runs on the IO dispatcher. Rebinding and notify wait for it and then run back
        // on the caller's context.
        withContext(Dispatchers.IO) {
            NianStore.getInstance().deleteTodoStep(todo.step.id.toLong())
        }
        item.showDream()
        item.todoAdapter?.notifyDataSetChanged()
    }
}
