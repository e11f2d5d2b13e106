package app.step.edit

import nian.so.helper.StepTodoWrap
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.Step

object TodoWrapLoader {
    fun load(fragment: TodoSortFragment, data: List<Step>) {
        with(fragment) {
            // Clearing first means empty data leaves the list empty rather than stale.
            todoItems.clear()
            if (data.isEmpty()) return
            // When dreamMenu.divide is 3 every step is kept; otherwise only steps of type 101 are.
            val stepList = data.filter {
                dreamMenu.divide == 3 || it.type == 101
            }
            stepList.forEach { step: Step ->
                todoItems.add(
                    StepTodoWrap(
                        step,
                        step.updateAt.timeToLocalDateOrNow(step.createAt),
                        false
                    )
                )
            }
        }
    }
}
