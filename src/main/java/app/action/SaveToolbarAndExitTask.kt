package app.action

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.RecentDreamOrderEvent
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.recent.StepToolbarShow
import org.greenrobot.eventbus.EventBus

/**
 * Stores the toolbar entries in their current (dragged) order. With exit set, the other screens are
 * told and the page closes.
 */
class SaveToolbarAndExitTask(private val exit: Boolean, private val fragment: ToolbarEditFragment) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // The config gets a copied list, not the adapter's own instance.
            val temps = arrayListOf<StepToolbarShow>()
            temps.addAll(fragment.items)
            val config = NianStore.getInstance().queryGlobalConfig()
            config.stepToolbarConfig = temps
            NianStore.getInstance().updateConfig(config)
        }
        if (exit) {
            EventBus.getDefault().post(RecentDreamOrderEvent())
            fragment.activity?.finish()
        }
    }
}
