package app.widget

import android.content.Context
import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryStepByDreamId
import nian.so.view.WidgetProviderOfTodo

suspend fun MarkStepDoneCoroutine(
    dreamId: Long,
    stepId: Long,
    widget: WidgetProviderOfTodo,
    context: Context
) {
    // If no step of that dream has the id, it returns before saving or refreshing.
    val step = NianStore.getInstance().queryStepByDreamId(dreamId)
        .asSequence()
        .firstOrNull { it.id == stepId }
        ?: return

    step.type = 102
    // Whole seconds, so 1700000000123 ms is stored as 1700000000.
    step.updateAt = System.currentTimeMillis() / 1000
    CommonHelpers.updateStep("getInstance(...)", step)

    withContext(Dispatchers.Main) {
        RefreshTodoWidgetCoroutine(widget, context)
    }
}
