package app.widget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

/**
 * Saves the edited widget tool setting into the global config, then says that the widget can be
 * added again.
 */
class ShowUpdatedToastJob(private val fragment: WidgetToolsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            fragment.setting?.let {
                val config = NianStore.getInstance().queryGlobalConfig()
                config.widgetToolSetting = it
                NianStore.getInstance().updateConfig(config)
            }
        }
        App.instance.showToast("已更新，可重新添加桌面插件")
    }
}
