package app.dream.ui3

import nian.so.helper.StepTodoWrap
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.view.DreamStepsOfTodoActivity

class InsertStepJob(private val index: Int, private val activity: DreamStepsOfTodoActivity) {
    fun run(): Long {
        // Whole seconds since the epoch, used for both the creation and the update time.
        val time = System.currentTimeMillis() / 1000
        val stepText = Step()
        stepText.type = 101
        stepText.dreamId = activity.dreamId
        stepText.content = ""
        stepText.createAt = time
        stepText.updateAt = time
        stepText.images = ""
        // The requested index is stored in iExt1 before resetStepOrder renumbers the list.
        stepText.iExt1 = index
        val id = NianStore.getInstance().insertStep(stepText)
        stepText.id = id
        activity.todoWraps.add(
            index,
            StepTodoWrap(
                stepText, stepText.createAt.timeToLocalDateOrNow(stepText.createAt), false
            )
        )

        // Must follow the add so the order reflects the shifted positions. index must lie within
        // 0..size, or the add throws IndexOutOfBoundsException.
        activity.resetStepOrder()
        activity.saveStepsToStore()

        return id
    }
}
