package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryRandomTodo
import nian.so.view.DreamStepsOfTodoActivity

class RandomTodoQuery(
    private val activity: DreamStepsOfTodoActivity
) {

    fun load(): Any? {
        // The activity's dream must already be set; a null dream throws here.
        return NianStore.getInstance().queryRandomTodo(activity.dream!!.id)
    }
}
