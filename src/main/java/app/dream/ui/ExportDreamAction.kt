/*
 * Runs ExportDreamCoroutine on the IO dispatcher and reports the outcome with a toast on the
 * calling context.
 */
package app.dream.ui

import nian.so.model.Dream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("BlockingMethodInNonBlockingContext")
class ExportDreamAction(private val dream: Dream) {

   suspend fun run() {
        val outputFileName = try {
            withContext(Dispatchers.IO) {
                ExportDreamCoroutine(dream).export()
            }
        } catch (e: CancellationException) {
            // Rethrowing cancellation lets the coroutine stop normally instead of being turned
            // into an empty result.
            throw e
        } catch (e: Exception) {
            ""
        }
        // handle not empty
        if (!outputFileName.isBlank()) {
            nian.so.App.showToast(1, "导出成功 $outputFileName")
        } else {
            nian.so.App.showToast(0, "导出失败!")
        }
    }
}
