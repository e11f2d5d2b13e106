/*
 * Reads widgetToolSetting from the store's global config and does not switch dispatchers itself.
 */
package app.widget

import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.recent.WidgetToolsSetting

suspend fun QueryWidgetSettingCoroutine(): WidgetToolsSetting {
    return NianStore.getInstance().queryGlobalConfig().widgetToolSetting
}
