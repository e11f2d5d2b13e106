package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.DreamStepsOfTodoActivity

class LoadTodoStepsTask(private val activity: DreamStepsOfTodoActivity) {
    suspend fun run() {
        // The reindex runs on Dispatchers.IO and run suspends until it finishes.
        withContext(Dispatchers.IO) {
            ReindexTodoSteps(activity, null).invokeSuspend(Unit)
        }
    }
}
