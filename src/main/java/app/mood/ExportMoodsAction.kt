/*
 * Writes the export on the IO dispatcher, then shows a success toast.
 */
package app.mood

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportMoodsAction() {
    withContext(Dispatchers.IO) { exportMoodsJob() }
    AppLogHelper.showToast(0, "成功导出到 nian 文件夹")
}
