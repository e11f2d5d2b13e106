package app.step.edit

import nian.so.model.NianStore
import nian.so.model.updateStep

object StepIndexSaver {
    fun save(fragment: TodoSortFragment) {
        fragment.todoItems.forEachIndexed { index, stepTodoWrap ->
            stepTodoWrap.step.iExt1 = index
            NianStore.getInstance().updateStep(stepTodoWrap.step)
        }
    }
}
