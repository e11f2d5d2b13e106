package app.dream.ui

import nian.so.model.Dream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("BlockingMethodInNonBlockingContext")
class ExportDreamAction(private val dream: Dream) {

   suspend fun run() {
        // Export does blocking file and store work, so it runs on IO.
        val outputFileName = withContext(Dispatchers.IO) {
            ExportDreamCoroutine(dream).export()
        }
        // handle not empty
        if (!outputFileName.isBlank()) {
            nian.so.App.showToast(1, "导出成功 $outputFileName")
        } else {
            nian.so.App.showToast(0, "导出失败!")
        }
    }
}
