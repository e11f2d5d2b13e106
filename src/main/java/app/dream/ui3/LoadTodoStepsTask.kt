package app.dream.ui3

import kotlinx.coroutines.withContext
import nian.so.view.DreamStepsOfTodoActivity

class LoadTodoStepsTask(private val activity: DreamStepsOfTodoActivity) {
    suspend fun run() {
        // The reindex runs on A2.F_2.b and run suspends until it finishes.
        withContext(A2.F_2.b) {
            ReindexTodoSteps(activity).run()
        }
    }
}
