/*
 * Shows the hint view and a toast, runs block on the IO dispatcher, then hides the hint and toasts
 * success once block returns.
 */
package app.dream.ui3

import android.view.View
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExportFragment.exportFile(block: () -> Unit) {
    getHintView().visibility = View.VISIBLE
    AppLogHelper.showToast(0, "稍等一会儿，正在导出文件...")
    withContext(Dispatchers.IO) { block() }
    getHintView().visibility = View.INVISIBLE
    AppLogHelper.showToast(0, "导出成功！")
}
