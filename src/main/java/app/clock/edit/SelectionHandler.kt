package app.clock.edit

import nian.so.clock.ClockFilterScopeStore
import nian.so.event.ClockScopeUpdateEvent
import nian.so.money.DreamSelectShow
import org.greenrobot.eventbus.EventBus

// Mode 0 toggles the clicked dream; any other mode takes p1 as the scope in days.
class SelectionHandler(private val fragment: DreamSelectFragment, private val mode: Int) :
    Function2<Int, Any, Unit> {
    override fun invoke(p1: Int, p2: Any) {
        when (mode) {
            0 -> {
                // In mode 0 p2 must be a DreamSelectShow, or the cast throws ClassCastException.
                val item = p2 as DreamSelectShow
                fragment.apply {
                    // Every entry with the clicked dream's id flips, so duplicate ids all toggle
                    // together.
                    for (mmItem in ClockFilterScopeStore.queryDreams()) {
                        if (item.dream.id == mmItem.dream.id) {
                            mmItem.selected = !mmItem.selected
                        }
                    }
                    EventBus.getDefault().post(ClockScopeUpdateEvent())
                    tagAdapter?.notifyDataSetChanged()
                }
            }

            else -> {
                fragment.apply {
                    val scopeDays = p1
                    // The store rebuilds the range only when the type changes; the event and the
                    // refresh still fire on a repeat click.
                    ClockFilterScopeStore.updateType(scopeDays)
                    EventBus.getDefault().post(ClockScopeUpdateEvent())
                    dreamAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
