package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getTodoDreamMenu
import nian.so.view.DreamStepsOfTodoActivity

suspend fun DreamStepsOfTodoActivity.loadTodoDreamStep() {
    val dream = withContext(Dispatchers.IO) { queryDream() }
    this.dream = dream
    // queryDream returning null makes this throw before binding.
    dreamMenu = getTodoDreamMenu(dream!!)
    showDream()
}
