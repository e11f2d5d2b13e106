package app.dream.ui3

import nian.so.helper.StepTodoWrap
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepCreator(
    private val activity: DreamStepsOfTodoActivity,
    private val content: String,
    private val position: Int
) {
  fun create(): Long {
    val updateTime = System.currentTimeMillis() / 1000
    val step = Step()
    step.type = 101
    step.dreamId = activity.dreamId
    step.content = content
    step.createAt = updateTime
    step.updateAt = updateTime
    step.images = ""
    // iExt1 holds the list position; resetStepOrder renumbers it after the insert.
    step.iExt1 = position
    val nianStore = NianStore.getInstance()
    val insertStep = nianStore.insertStep(step)
    // The stored id is copied back so the wrapper refers to the saved row.
    step.id = insertStep
    val createAt = step.createAt
    activity.todoWraps.add(
        position,
      StepTodoWrap(step, createAt.timeToLocalDateOrNow(createAt), false)
    )
    // Items after position have shifted by one; they are renumbered before the list is saved.
    activity.resetStepOrder()
    activity.saveStepsToStore()
    return insertStep
  }
}
