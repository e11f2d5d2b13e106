package app.dream.ui3

import nian.so.view.DreamStepsOfTodoActivity

/** Several quick taps on the todo fab: shows a random todo step (RandomStepCoroutine). */
suspend fun DreamStepsOfTodoActivity.randomStep() = RandomStepCoroutine(this)

/** One tap on the todo fab: inserts a step at [position], scrolls to it and hands its id on. */
suspend fun DreamStepsOfTodoActivity.scrollToStep(position: Int, callback: ((Long) -> Unit)?) =
    ScrollToStepJob(this, position, callback).run()
