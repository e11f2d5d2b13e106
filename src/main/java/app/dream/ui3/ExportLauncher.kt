/*
 * Runs DreamExporter on the IO dispatcher, then back in the caller's context hides the host's hint
 * view and shows a toast.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App

class ExportLauncher(
    private val host: ExportFragment,
    private val reversed: Boolean
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            DreamExporter(host, reversed).export()
        }
        host.getHintView().visibility = View.INVISIBLE
        App.instance.showToast(0, "导出成功！")
    }
}
