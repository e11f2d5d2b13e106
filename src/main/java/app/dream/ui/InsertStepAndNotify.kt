/*
 * Saves a step and records its text in the edit history, then posts a NewStepEvent to subscribers
 * after a 200 ms pause.
 */
package app.dream.ui

import app.dream.ui2.EditHistory
import nian.so.event.NewStepEvent
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.greenrobot.eventbus.EventBus

suspend fun insertStepAndNotify(step: Step, text: String) {
    NianStore.getInstance().insertStep(step)
    EditHistory.addRecord(text)
    kotlinx.coroutines.delay(200)
    EventBus.getDefault().post(NewStepEvent(0))
}
