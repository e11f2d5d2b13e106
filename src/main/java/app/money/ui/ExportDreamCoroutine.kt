/*
 * Runs DreamExporter on the IO dispatcher, then shows a success toast with the returned url, or a
 * failure toast when the url is blank.
 */
package app.money.ui

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Dream

class ExportDreamCoroutine(private val dream: Dream) {

    suspend fun export() {
        val url = withContext(Dispatchers.IO) { DreamExporter(dream).export() }
        if (url.isBlank() == false) {
            AppLogHelper.showToast(1, "导出成功 $url")
        } else {
            AppLogHelper.showToast(0, "导出失败")
        }
    }
}
