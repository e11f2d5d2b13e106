package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepsLoadTask(
    private val stepType: Int,
    private val act: DreamStepsOfTodoActivity
) {

    suspend fun run() {
        // The update is forced onto the main thread, so run can be called from any dispatcher.
        withContext(Dispatchers.Main) { TodoCountUpdater(stepType, act) }
    }

}
