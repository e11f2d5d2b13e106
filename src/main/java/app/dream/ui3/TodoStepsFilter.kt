package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.helper.getTodoDreamMenu
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepOfAllTodo
import nian.so.model.updateDream
import nian.so.view.DreamStepsOfTodoActivity

/**
 * Optionally saves the dream menu, reloads the dream and its todo steps, and passes
 * the steps that have an id to the activity.
 */
class TodoStepsFilter(
    private val save: Boolean,
    private val activity: DreamStepsOfTodoActivity
) {

    suspend fun filterSteps() {
        // Read the dream and its todo steps on the IO thread.
        val filtered: List<Step>? = withContext(Dispatchers.IO) {
            // The menu is written before the reload, so the re-read dream includes it.
            if (save) {
                activity.dream?.let { dream ->
                    dream.sExt2 = GsonHelper.getInstance().toJson(activity.dreamMenu)
                    NianStore.getInstance().updateDream(dream)
                }
            }
            
            val queried = NianStore.getInstance().queryDreamById(activity.dreamId)
            if (queried != null) {
                activity.dreamMenu = getTodoDreamMenu(queried)
            } else {
                // When the dream is not found, FinishAfterDelete runs on the main thread. dream
                // then becomes null and no steps are returned.
                withContext(Dispatchers.Main) {
                    FinishAfterDelete(activity, null).invokeSuspend(Unit)
                }
            }
            activity.dream = queried

            var steps: List<Step>? = null
            queried?.let { d ->
                steps = NianStore.getInstance().queryStepOfAllTodo(d.id)
            }
            // This is null only when the dream was not found, and the block below then does
            // nothing.
            steps
        }

        // Drop steps without an id before handing them over.
        filtered?.let { list ->
            val res = arrayListOf<Step>()
            list.forEach { step ->
                if (step.id != null)
                    res.add(step)
            }
            withContext(Dispatchers.IO) {
                FilterStepsJob(activity, res).run()
            }
        }
    }
}
