/*
 * Posts the menu action for the host's step, which IntrospectFragment receives. menuType 0 posts
 * event type 2 (mark done), 1 posts type 1 (delete), and any other value posts type 4 (toggle
 * type).
 */
package app.dashboard

import nian.so.event.IntrospectBottomMenuEvent
import org.greenrobot.eventbus.EventBus

class MenuEventSender(val host: StepEditFragment, val menuType: Int) : Function0<Unit> {
    override fun invoke() {
        when (menuType) {
            0 -> EventBus.getDefault().post(IntrospectBottomMenuEvent(2, host.stepId))
            1 -> EventBus.getDefault().post(IntrospectBottomMenuEvent(1, host.stepId))
            else -> EventBus.getDefault().post(IntrospectBottomMenuEvent(4, host.stepId))
        }
    }
}
