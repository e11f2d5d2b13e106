/*
 * Saves colors on the IO dispatcher, then shows a toast and posts int event 150.
 */
package app.mood

import app.util2.AppLogHelper
import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun saveColorsAction(fragment: ColorSettingsFragment) {
    withContext(Dispatchers.IO) {
        saveColorsJob(fragment)
    }
    AppLogHelper.showToast(0, "保存成功")
    CommonHelpers.postIntEvent(150, EventBus.getDefault())
}
