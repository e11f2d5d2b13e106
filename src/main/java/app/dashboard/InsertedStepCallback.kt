package app.dashboard

import nian.so.event.NianLongEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs once the dream has reloaded after a step was added: the list scrolls to that step
 * (NianLongEvent 136). second is the step's time in seconds.
 */
class InsertedStepCallback(private val second: Long, private val stepId: Long) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(NianLongEvent(136, stepId))
    }
}
