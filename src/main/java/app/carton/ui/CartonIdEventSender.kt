/*
 * Each call posts the carton id, as a string, on the default EventBus with event code 179.
 */
package app.carton.ui

import nian.so.event.NianStringEvent
import org.greenrobot.eventbus.EventBus

class CartonIdEventSender(private val cartonId: Long) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(NianStringEvent(179, cartonId.toString()))
    }
}
