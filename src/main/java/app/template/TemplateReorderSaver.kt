/*
 * Writes the current template order to the store on the IO dispatcher, then shows a toast once the
 * write has returned.
 */
package app.template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.AppLogHelper

object TemplateReorderSaver {
    suspend fun save(fragment: TemplateListFragment2) {
        withContext(Dispatchers.IO) {
            TemplateStepIndexUpdater.update(fragment)
        }
        AppLogHelper.showToast(0, "排序更新成功")
    }
}
