package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getTodoDreamMenu
import nian.so.model.Dream
import nian.so.view.DreamStepsOfTodoActivity

suspend fun DreamStepsOfTodoActivity.loadTodoDreamStep() {
    val dream = withContext(Dispatchers.IO) { QueryDreamCoroutine(this@loadTodoDreamStep, null).invokeSuspend(Unit) as Dream? }
    // The field is set even when the query yields null.
    this.dream = dream
    // queryDream returning null stops here before binding.
    dreamMenu = getTodoDreamMenu(dream ?: return)
    showDream()
}
