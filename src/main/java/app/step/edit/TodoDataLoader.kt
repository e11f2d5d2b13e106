package app.step.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getTodoDreamMenu
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepOfAllTodo

object TodoDataLoader {
    suspend fun load(fragment: TodoSortFragment) {
        with(fragment) {
            dreamMenu =
                getTodoDreamMenu(NianStore.getInstance().queryDreamById(dreamId))
            NianStore.getInstance().queryStepOfAllTodo(dreamId).run {
                withContext(Dispatchers.IO) {
                    TodoWrapLoader.load(fragment, this@run)
                }
                withContext(Dispatchers.Main) {
                    TodoLoadedCallback(fragment).invoke()
                }
            }
        }
    }
}
